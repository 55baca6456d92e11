// Stand-in for the Kingdee Cosmic platform: gives a class its log.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log(type.getSimpleName());
    }
}

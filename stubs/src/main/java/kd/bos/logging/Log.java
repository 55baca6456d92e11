// Stand-in for the Kingdee Cosmic platform: a log, to standard error, with {} placeholders.
package kd.bos.logging;

public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String format, Object... args) {
        StringBuilder text = new StringBuilder(name).append(": ");
        int from = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            text.append(format, from, at).append(arg);
            from = at + 2;
        }
        System.err.println(text.append(format.substring(from)));
    }
}

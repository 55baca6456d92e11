// Stand-in for the Kingdee Cosmic platform: string helpers over any object's text.
package kd.bos.dataentity.utils;

public class StringUtils {

    public static boolean isBlank(Object value) {
        return value == null || org.apache.commons.lang3.StringUtils.isBlank(value.toString());
    }

    public static boolean isNotBlank(Object value) {
        return !isBlank(value);
    }

    public static String[] split(String text, String separatorChars) {
        return org.apache.commons.lang3.StringUtils.split(text, separatorChars);
    }
}

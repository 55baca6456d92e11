// Stand-in for the Kingdee Cosmic platform: resource texts; with no language packs here the text comes back as it is.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String systemType) {
        return text;
    }
}

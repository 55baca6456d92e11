// Stand-in for the Kingdee Cosmic platform: metadata service, over the metadata cache.
package kd.bos.servicehelper;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String number) {
        return EntityMetadataCache.getDataEntityType(number);
    }
}

// Stand-in for the Kingdee Cosmic platform: loads whole objects from the in-memory store (the select list is not
// needed there) and makes new ones.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

/**
 * Every call reads fresh copies straight from the in-memory store; loadFromCache keeps no cache of
 * its own, unlike the platform's cached read.
 */
public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters) {
        return Store.all(entity).filter(object -> QFilter.test(filters, object, null, null)).toArray(DynamicObject[]::new);
    }

    public static DynamicObject[] load(Object[] pks, MainEntityType type) {
        return Arrays.stream(pks).map(pk -> Store.get(type.getName(), pk)).filter(Objects::nonNull).toArray(DynamicObject[]::new);
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entity) {
        Map<Object, DynamicObject> objects = new LinkedHashMap<>();
        for (DynamicObject object : load(pks, EntityMetadataCache.getDataEntityType(entity))) {
            objects.put(object.getPkValue(), object);
        }
        return objects;
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return Store.get(entity, pk);
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }
}

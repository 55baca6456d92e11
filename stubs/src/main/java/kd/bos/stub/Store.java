// Stand-in for the Kingdee Cosmic platform: the in-memory database, objects by entity and pk. Loads hand out
// copies, as a database would, so a change counts once it is saved.
package kd.bos.stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;

public class Store {

    private static final Map<String, Map<Object, DynamicObject>> TABLES = new ConcurrentHashMap<>();

    /** Saves a copy of the object; an object or row whose id is 0 or null gets a new one first. */
    public static void save(DynamicObject object) {
        assignIds(object);
        TABLES.computeIfAbsent(object.getDataEntityType().getName(), name -> new LinkedHashMap<>())
                .put(key(object.getPkValue()), copy(object));
    }

    public static DynamicObject get(String entity, Object pk) {
        DynamicObject object = TABLES.getOrDefault(entity, new LinkedHashMap<>()).get(key(pk));
        return object == null ? null : copy(object);
    }

    public static Stream<DynamicObject> all(String entity) {
        return TABLES.getOrDefault(entity, new LinkedHashMap<>()).values().stream().map(Store::copy);
    }

    /** Empties the store, for a test that starts anew. */
    public static void clear() {
        TABLES.clear();
    }

    private static Object key(Object pk) {
        return pk instanceof Number ? (Object) ((Number) pk).longValue() : pk;
    }

    private static DynamicObject copy(DynamicObject object) {
        return (DynamicObject) SerializationUtils.deserializeFromBase64(SerializationUtils.serializeToBase64(object));
    }

    private static void assignIds(DynamicObject object) {
        Object id = object.getPkValue();
        if (id == null || ((Number) id).longValue() == 0) {
            object.set("id", DB.genGlobalLongIds(1)[0]);
        }
        for (String entry : object.getDataEntityType().getEntries().keySet()) {
            object.getDynamicObjectCollection(entry).forEach(Store::assignIds);
        }
    }
}

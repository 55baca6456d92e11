// Stand-in for the Kingdee Cosmic platform: loads data into the in-memory store from a JSON resource
// {"<entity>": [{"id": 1, "billno": "...", "material": 11, "billentry": [{...}]}]}, in order. A basedata field
// given as a pk refers to the object saved before under that pk; decimal kinds become BigDecimal.
package kd.bos.stub;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.LongProp;
import kd.bos.exception.KDException;

/**
 * Each record becomes a new object, with its entry rows built the same way, and is saved in turn;
 * a missing or unreadable resource throws KDException, and a basedata pk with nothing saved under
 * it sets the field to null.
 */
public class DataLoader {

    @SuppressWarnings("unchecked")
    public static void load(String resource) {
        Map<String, List<Map<String, Object>>> data;
        try (InputStream in = DataLoader.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new KDException("no data resource " + resource);
            }
            data = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS).readValue(in, LinkedHashMap.class);
        } catch (IOException e) {
            throw new KDException(e, "data resource " + resource + " can't be read");
        }
        data.forEach((entity, records) -> records.forEach(record ->
                Store.save(toObject(EntityMetadataCache.getDataEntityType(entity), record))));
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject toObject(EntityType type, Map<String, Object> record) {
        DynamicObject object = new DynamicObject(type);
        record.forEach((name, value) -> {
            FieldProp prop = type.getProperties().get(name);
            if (type.getEntries().containsKey(name)) {
                for (Map<String, Object> row : (List<Map<String, Object>>) value) {
                    object.getDynamicObjectCollection(name).add(toObject(type.getEntries().get(name), row));
                }
            } else if (value != null && prop instanceof BasedataProp) {
                object.set(name, Store.get(((BasedataProp) prop).getBaseEntityId(), value));
            } else if (value != null && prop instanceof DecimalProp) {
                object.set(name, new BigDecimal(value.toString()));
            } else if (value != null && prop instanceof LongProp) {
                object.set(name, ((Number) value).longValue());
            } else {
                object.set(name, value);
            }
        });
        return object;
    }
}

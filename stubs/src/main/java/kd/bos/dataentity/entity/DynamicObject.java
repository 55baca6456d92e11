// Stand-in for the Kingdee Cosmic platform: a data entity (bill, entry row or basedata), its values by name over its type.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.EntityType;

public class DynamicObject implements Serializable {

    private final EntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** A new object with each field's default value and empty entries; a null type gives a plain query row. */
    public DynamicObject(EntityType type) {
        this.type = type;
        if (type != null) {
            type.getProperties().forEach((name, prop) -> values.put(name, prop.getDefaultValue()));
            type.getEntries().keySet().forEach(name -> values.put(name, new DynamicObjectCollection()));
        }
    }

    public EntityType getDataEntityType() {
        return type;
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object getPkValue() {
        return get("id");
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public BigDecimal getBigDecimal(String name) {
        return (BigDecimal) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object rows = get(name);
        return rows == null ? new DynamicObjectCollection() : (DynamicObjectCollection) rows;
    }
}

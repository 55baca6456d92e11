// Stand-in for the Kingdee Cosmic platform: an entity or entry type, its own fields (the pk id first) and its entries.
package kd.bos.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.property.FieldProp;

public class EntityType implements Serializable {

    private final String name;
    private final EntityType parent;
    private final Map<String, FieldProp> properties = new LinkedHashMap<>();
    private final Map<String, EntryType> entries = new LinkedHashMap<>();

    public EntityType(String name, EntityType parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public EntityType getParent() {
        return parent;
    }

    public Map<String, FieldProp> getProperties() {
        return properties;
    }

    public Map<String, EntryType> getEntries() {
        return entries;
    }

    public FieldProp findProperty(String name) {
        return properties.get(name);
    }

    /** Data keep only a reference to their type: it is read back from the metadata cache. */
    protected Object writeReplace() {
        EntityType main = this;
        while (main.parent != null) {
            main = main.parent;
        }
        return new Ref(main.name, main == this ? null : name);
    }

    private static class Ref implements Serializable {
        private final String main;
        private final String entry;

        Ref(String main, String entry) {
            this.main = main;
            this.entry = entry;
        }

        private Object readResolve() {
            MainEntityType type = EntityMetadataCache.getDataEntityType(main);
            return entry == null ? type : type.getAllEntities().get(entry);
        }
    }
}

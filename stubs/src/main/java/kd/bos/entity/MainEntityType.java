// Stand-in for the Kingdee Cosmic platform: the type of a bill or basedata, with its entries, operations and form plug-ins.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.FieldProp;

public class MainEntityType extends EntityType {

    private final List<String> plugins = new ArrayList<>();
    private final Map<String, String> operations = new LinkedHashMap<>();

    public MainEntityType(String name) {
        super(name, null);
    }

    public List<String> getPlugins() {
        return plugins;
    }

    /** Operation key to operation name. */
    public Map<String, String> getOperations() {
        return operations;
    }

    /** Every entry, link entries included, by name. */
    public Map<String, EntryType> getAllEntities() {
        Map<String, EntryType> all = new LinkedHashMap<>();
        addEntries(this, all);
        return all;
    }

    private static void addEntries(EntityType type, Map<String, EntryType> all) {
        for (EntryType entry : type.getEntries().values()) {
            all.put(entry.getName(), entry);
            addEntries(entry, all);
        }
    }

    /** Every field of the bill and of its entries, by name, the pk ids left out. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>(getProperties());
        getAllEntities().values().forEach(entry -> fields.putAll(entry.getProperties()));
        fields.remove("id");
        return fields;
    }

    @Override
    public FieldProp findProperty(String name) {
        FieldProp prop = super.findProperty(name);
        if (prop == null) {
            prop = getAllEntities().values().stream().map(entry -> entry.findProperty(name))
                    .filter(found -> found != null).findFirst().orElse(null);
        }
        return prop;
    }
}

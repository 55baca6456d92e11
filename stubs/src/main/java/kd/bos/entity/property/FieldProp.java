// Stand-in for the Kingdee Cosmic platform: a field, its name, the type that holds it and its default value.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;

public abstract class FieldProp implements IDataEntityProperty {

    private String name;
    private EntityType parent;

    public FieldProp bind(String name, EntityType parent) {
        this.name = name;
        this.parent = parent;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public EntityType getParent() {
        return parent;
    }

    public Object getDefaultValue() {
        return null;
    }
}

// Stand-in for the Kingdee Cosmic platform: a field, its name, the type that holds it and its default value.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.exception.KDException;

/**
 * Maps a kind such as qty:unit, its argument after the first colon, to a new unbound field; bind
 * names it, and an unknown kind throws.
 */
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

    public static FieldProp of(String kind) {
        String[] parts = kind.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : null;
        switch (parts[0]) {
            case "text": return new TextProp();
            case "combo": return new ComboProp();
            case "boolean": return new BooleanProp();
            case "long": return new LongProp();
            case "decimal": return new DecimalProp();
            case "qty": return new QtyProp(arg);
            case "price": return new PriceProp();
            case "amount": return new AmountProp();
            case "basedata": return new BasedataProp(arg);
            case "material": return new MaterielProp(arg);
            default: throw new KDException("unknown field kind " + kind);
        }
    }
}

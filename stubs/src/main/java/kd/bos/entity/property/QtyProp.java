// Stand-in for the Kingdee Cosmic platform: a quantity field, with the unit field that its value is in (qty:<unitField>), if any.
package kd.bos.entity.property;

public class QtyProp extends DecimalProp {

    private final String unitField;

    public QtyProp(String unitField) {
        this.unitField = unitField;
    }

    public String getUnitField() {
        return unitField;
    }
}

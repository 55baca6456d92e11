// Stand-in for the Kingdee Cosmic platform: a boolean field (default false).
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {

    @Override
    public Object getDefaultValue() {
        return Boolean.FALSE;
    }
}

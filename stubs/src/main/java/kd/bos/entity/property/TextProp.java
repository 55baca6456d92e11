// Stand-in for the Kingdee Cosmic platform: a text field (default "").
package kd.bos.entity.property;

public class TextProp extends FieldProp {

    @Override
    public Object getDefaultValue() {
        return "";
    }
}

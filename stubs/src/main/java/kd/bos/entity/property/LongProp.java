// Stand-in for the Kingdee Cosmic platform: a long field (default 0), the pk and link fields among them.
package kd.bos.entity.property;

public class LongProp extends FieldProp {

    @Override
    public Object getDefaultValue() {
        return 0L;
    }
}

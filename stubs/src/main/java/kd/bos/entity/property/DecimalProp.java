// Stand-in for the Kingdee Cosmic platform: a decimal field (default 0), a BigDecimal.
package kd.bos.entity.property;

import java.math.BigDecimal;

public class DecimalProp extends FieldProp {

    @Override
    public Object getDefaultValue() {
        return BigDecimal.ZERO;
    }
}

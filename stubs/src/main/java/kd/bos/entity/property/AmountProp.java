// Stand-in for the Kingdee Cosmic platform: an amount field.
package kd.bos.entity.property;

public class AmountProp extends DecimalProp {
}

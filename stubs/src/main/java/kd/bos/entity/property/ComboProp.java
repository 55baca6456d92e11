// Stand-in for the Kingdee Cosmic platform: a combo field, its value the chosen item's value.
package kd.bos.entity.property;

public class ComboProp extends TextProp {
}

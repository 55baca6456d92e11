/*
 * Lists the numeric field data types; getNumberType returns every constant, because all five are
 * numeric.
 */
package kd.mpscmm.msisv.isomorphism.common.consts;

/**
 * 字段数据类型(数值类), 名称与 MetaHelper.getProDataType 的大写一致
 */
public enum PropertyDataType {
    QTY, PRICE, AMOUNT, DECIMAL, INTEGER;

    /** 数值类型 */
    public static PropertyDataType[] getNumberType() {
        return values();
    }
}

/*
 * Turns an assignment-method code into a new assigner instance, and rounds a computed decimal to
 * the scale the target property already holds.
 */
package kd.mpscmm.msisv.isomorphism.core.engine.assign;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.mpscmm.msisv.isomorphism.core.engine.bo.IntegrationObject;

/**
 * 赋值方式(assignentry.assignmethod): B 累加, C 累计, D 按比例拆分
 */
public abstract class AbstractPropAssigner {

    /** 赋值方式, 其他编码为空 */
    public static AbstractPropAssigner findAssigner(String code) {
        // Any other code, null included, yields null, so callers must handle a missing assigner;
        // each call builds a fresh instance.
        if ("B".equals(code)) {
            return new AccumulateAssigner();
        }
        if ("C".equals(code)) {
            return new CumulateAssigner();
        }
        if ("D".equals(code)) {
            return new ProportionSplitAssigner();
        }
        return null;
    }

    /** 精度处理: 以对象字段当前值的小数位数四舍五入, 没有值时不变 */
    public static Object precision(IntegrationObject object, String propName, BigDecimal value) {
        Object current = object.getPropValue(propName);
        // Example: current value 12.30 (scale 2) with value 4.5678 gives 4.57. A null or
        // non-decimal current value leaves the value unrounded.
        return current instanceof BigDecimal ? value.setScale(((BigDecimal) current).scale(), RoundingMode.HALF_UP) : value;
    }
}

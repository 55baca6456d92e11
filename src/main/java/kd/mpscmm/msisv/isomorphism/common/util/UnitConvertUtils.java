/*
 * Converts the relation object's master quantity into the target object's unit, using each unit's
 * numerator/denominator rate. It returns a copy with quantity and unit replaced, or the relation
 * object itself when no conversion applies.
 */
package kd.mpscmm.msisv.isomorphism.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.formula.RowDataModel;
import kd.bos.entity.property.QtyProp;
import kd.mpscmm.msisv.isomorphism.core.config.vo.MasterQtyPropConfig;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.IntegrationObject;

/**
 * 单位换算
 */
public class UnitConvertUtils {

    /** 关联对象与目标对象的主数量单位不同时, 将关联对象的主数量换算为目标对象的单位 */
    public static IntegrationObject convertUnit(IntegrationObject relationObj, IntegrationObject targetObj,
                                                MasterQtyPropConfig masterQtyPropConfig) {
        String relationQtyProp = masterQtyPropConfig.getRelationBillMasterQtyPropName();
        String relationUnitProp = unitProp(relationObj, relationQtyProp);
        String targetUnitProp = unitProp(targetObj, masterQtyPropConfig.getTargetBillMasterQtyPropName());
        // When either quantity field has no unit field, nothing is converted.
        if (relationUnitProp == null || targetUnitProp == null) {
            return relationObj;
        }
        DynamicObject relationUnit = (DynamicObject) relationObj.getPropValue(relationUnitProp);
        DynamicObject targetUnit = (DynamicObject) targetObj.getPropValue(targetUnitProp);
        // Missing units, or units with the same primary key, leave the relation object as it is.
        if (relationUnit == null || targetUnit == null || relationUnit.getPkValue().equals(targetUnit.getPkValue())) {
            return relationObj;
        }
        BigDecimal qty = (BigDecimal) relationObj.getPropValue(relationQtyProp, BigDecimal.ZERO);
        // qty × relation rate ÷ target rate, to 10 places. E.g. relation rate 12/1 = 12, target
        // rate 1/1 = 1, qty 2 gives 24.
        BigDecimal converted = qty.multiply(rate(relationUnit)).divide(rate(targetUnit), 10, RoundingMode.HALF_UP).stripTrailingZeros();
        // Changes go to a copy; the passed relation object is returned only on the unchanged
        // paths.
        IntegrationObject convertedObj = relationObj.copy(true);
        // stripTrailingZeros can give a negative scale (24 becomes 2.4E+1); setScale(0) turns it
        // back into a plain 24.
        convertedObj.setPropValue(relationQtyProp, converted.scale() < 0 ? converted.setScale(0) : converted);
        convertedObj.setPropValue(relationUnitProp, targetUnit);
        return convertedObj;
    }

    /** 数量字段的单位字段, 没有时为空 */
    private static String unitProp(IntegrationObject object, String qtyProp) {
        // Looks the quantity field up on the bill's main entity type; a field that isn't a QtyProp
        // has no unit field.
        IDataEntityProperty property = RowDataModel.findProperty((MainEntityType) object.getBillObject().getDataEntityType(), qtyProp);
        return property instanceof QtyProp ? ((QtyProp) property).getUnitField() : null;
    }

    /** 单位换算率 = 分子 / 分母 */
    private static BigDecimal rate(DynamicObject unit) {
        // Both sides are rounded to 10 places; a zero denominator throws ArithmeticException.
        return unit.getBigDecimal("numerator").divide(unit.getBigDecimal("denominator"), 10, RoundingMode.HALF_UP);
    }
}

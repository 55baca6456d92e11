/*
 * Recomputes amount, amount with tax and tax amount of an integration object from its master
 * quantity, changing the object in place and returning it.
 */
package kd.mpscmm.msisv.isomorphism.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.mpscmm.msisv.isomorphism.core.engine.bo.IntegrationObject;

/**
 * 价格算法: 以主数量重算金额
 */
public class PriceAlgorithmHelper {

    /** 金额 = 单价 × 数量, 价税合计 = 含税单价 × 数量, 税额 = 价税合计 - 金额; 只算对象有的字段, 保持原精度 */
    public static IntegrationObject calcAlgorithm(IntegrationObject object, String masterQtyPropName) {
        // A missing quantity counts as zero, which sets the computed amounts to zero.
        BigDecimal qty = (BigDecimal) object.getPropValue(masterQtyPropName, BigDecimal.ZERO);
        BigDecimal amount = multiply(object, "amount", "price", qty);
        BigDecimal amountAndTax = multiply(object, "amountandtax", "priceandtax", qty);
        // Tax is written only when both amounts were computed and the object has a tax amount.
        // E.g. price 2.50, priceandtax 2.825, qty 3 at scale 2 give 7.50, 8.48 and tax 0.98.
        if (amount != null && amountAndTax != null && object.getPropValue("taxamount") != null) {
            setScaled(object, "taxamount", amountAndTax.subtract(amount));
        }
        return object;
    }

    private static BigDecimal multiply(IntegrationObject object, String amountProp, String priceProp, BigDecimal qty) {
        BigDecimal price = (BigDecimal) object.getPropValue(priceProp);
        // Skips the pair when either the price or the amount field is absent, and returns null so
        // tax is skipped too.
        if (price == null || object.getPropValue(amountProp) == null) {
            return null;
        }
        return setScaled(object, amountProp, price.multiply(qty));
    }

    private static BigDecimal setScaled(IntegrationObject object, String prop, BigDecimal value) {
        // Rounds HALF_UP to the scale of the current value; a null current value throws
        // NullPointerException.
        BigDecimal scaled = value.setScale(((BigDecimal) object.getPropValue(prop)).scale(), RoundingMode.HALF_UP);
        object.setPropValue(prop, scaled);
        return scaled;
    }
}

/*
 * Pairs an object produced by splitting with the object it was split from. It takes the current
 * object's bill and row as its own, so after the split both the new values and the origin's main
 * quantity can be read.
 */
package kd.mpscmm.msisv.isomorphism.core.engine.bo;

import java.math.BigDecimal;

/**
 * 拆分集成对象: 当前对象的单据与分录行, 及其拆分前的原对象
 */
public class SplitIntegrationObject extends IntegrationObject {

    private final IntegrationObject originObject;

    public SplitIntegrationObject(IntegrationObject originObject, IntegrationObject currentObject) {
        super(currentObject.getBillObject(), currentObject.getEntryObject(),
                currentObject.hasEntry() ? currentObject.getEntryNumber() : null);
        this.originObject = originObject;
    }

    public IntegrationObject getOriginObject() {
        return originObject;
    }

    /** 原对象的主数量 */
    public BigDecimal getOriginMasterQty(String propName) {
        // A non-decimal value fails the cast with ClassCastException; null passes through.
        return (BigDecimal) originObject.getPropValue(propName);
    }
}

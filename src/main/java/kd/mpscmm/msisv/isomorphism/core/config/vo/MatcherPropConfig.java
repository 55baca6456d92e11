/*
 * Pairs a source field with a relation object field for matching, and turns base data values into
 * comparable ids.
 */
package kd.mpscmm.msisv.isomorphism.core.config.vo;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 匹配字段配置: 源字段与关联对象字段
 */
public class MatcherPropConfig {

    private String relationPropName;
    private String sourcePropName;

    public String getRelationPropName() {
        return relationPropName;
    }

    public void setRelationPropName(String relationPropName) {
        this.relationPropName = relationPropName;
    }

    public String getSourcePropName() {
        return sourcePropName;
    }

    public void setSourcePropName(String sourcePropName) {
        this.sourcePropName = sourcePropName;
    }

    /** 转换匹配值: 基础资料取其主数据id(masterid), 没有时取其主键; 其他值不变 */
    public Object convert(Object value) {
        // Values that aren't base data objects, null included, are returned as they are.
        if (!(value instanceof DynamicObject)) {
            return value;
        }
        DynamicObject basedata = (DynamicObject) value;
        if (!basedata.containsProperty("masterid")) {
            return basedata.getPkValue();
        }
        Object masterId = basedata.get("masterid");
        // masterid may be a reference or a raw id. E.g. a material info row whose masterid refers
        // to material 100 gives 100, so info rows of one material compare equal.
        return masterId instanceof DynamicObject ? ((DynamicObject) masterId).getPkValue() : masterId;
    }
}

/*
 * Immutable set of three master quantity field names: relation object, target bill and source
 * bill; all are final and set in the constructor.
 */
package kd.mpscmm.msisv.isomorphism.core.config.vo;

/**
 * 主数量字段配置: 关联对象, 目标单, 源单(联合下推)的主数量字段
 */
public class MasterQtyPropConfig {

    /**
     * UnitConvertUtils uses the relation and target names to find each quantity's unit field and
     * to overwrite the relation quantity on its copy.
     */
    private final String relationBillMasterQtyPropName;
    private final String targetBillMasterQtyPropName;
    private final String sourceBillMasterQtyPropName;

    public MasterQtyPropConfig(String relationBillMasterQtyPropName, String targetBillMasterQtyPropName,
                               String sourceBillMasterQtyPropName) {
        this.relationBillMasterQtyPropName = relationBillMasterQtyPropName;
        this.targetBillMasterQtyPropName = targetBillMasterQtyPropName;
        this.sourceBillMasterQtyPropName = sourceBillMasterQtyPropName;
    }

    public String getRelationBillMasterQtyPropName() {
        return relationBillMasterQtyPropName;
    }

    public String getTargetBillMasterQtyPropName() {
        return targetBillMasterQtyPropName;
    }

    public String getSourceBillMasterQtyPropName() {
        return sourceBillMasterQtyPropName;
    }
}

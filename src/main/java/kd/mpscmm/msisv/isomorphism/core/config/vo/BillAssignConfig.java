/*
 * Holds one field assignment: the relation field that feeds a target field, the name of the
 * assigner and a negative flag. Only the target field and assigner name have getters. All values
 * are null or false until set.
 */
package kd.mpscmm.msisv.isomorphism.core.config.vo;

/**
 * 赋值配置: 关联对象字段按赋值方式赋给目标单字段
 */
public class BillAssignConfig {

    private String relationPropName;
    private String targetPropName;
    private String valueAssigner;
    private boolean negative;

    public void setRelationPropName(String relationPropName) {
        this.relationPropName = relationPropName;
    }

    public String getTargetPropName() {
        return targetPropName;
    }

    public void setTargetPropName(String targetPropName) {
        this.targetPropName = targetPropName;
    }

    public String getValueAssigner() {
        return valueAssigner;
    }

    public void setValueAssigner(String valueAssigner) {
        this.valueAssigner = valueAssigner;
    }

    public void setNegative(boolean negative) {
        this.negative = negative;
    }
}

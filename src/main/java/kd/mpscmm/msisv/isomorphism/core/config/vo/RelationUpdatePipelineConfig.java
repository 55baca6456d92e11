/*
 * Carries the settings of a relation-update pipeline on top of the common pipeline settings: the
 * relation object to match, the bill type that gets updated, a filter over those target bills and
 * the operations to run on them. Each is a plain property with a getter and setter and no checks,
 * so any of them may be null.
 */
package kd.mpscmm.msisv.isomorphism.core.config.vo;

import java.util.List;

/**
 * 关联更新流水线配置
 */
public class RelationUpdatePipelineConfig extends PipelineConfig {

    private RelationObjectConfig relationObjectConfig;
    private BizObjectConfig targetBizObjectConfig;
    /**
     * A textual expression kept unparsed here, for example billstatus == 'A' in the loaded example
     * configs.
     */
    private String targetBillFilterExpression;
    private List<OperationConfig> operationConfigList;

    public RelationObjectConfig getRelationObjectConfig() {
        return relationObjectConfig;
    }

    public void setRelationObjectConfig(RelationObjectConfig relationObjectConfig) {
        this.relationObjectConfig = relationObjectConfig;
    }

    public BizObjectConfig getTargetBizObjectConfig() {
        return targetBizObjectConfig;
    }

    public void setTargetBizObjectConfig(BizObjectConfig targetBizObjectConfig) {
        this.targetBizObjectConfig = targetBizObjectConfig;
    }

    public String getTargetBillFilterExpression() {
        return targetBillFilterExpression;
    }

    public void setTargetBillFilterExpression(String targetBillFilterExpression) {
        this.targetBillFilterExpression = targetBillFilterExpression;
    }

    public List<OperationConfig> getOperationConfigList() {
        return operationConfigList;
    }

    public void setOperationConfigList(List<OperationConfig> operationConfigList) {
        this.operationConfigList = operationConfigList;
    }
}

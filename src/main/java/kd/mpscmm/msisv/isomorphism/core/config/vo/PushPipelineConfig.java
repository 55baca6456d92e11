/*
 * Extends PipelineConfig with the push rule, the relation object config and an ordered list of
 * target bill operations. The example passes the relation config to matching and splitting, and
 * the operation list to TargetBillOperator.
 */
package kd.mpscmm.msisv.isomorphism.core.config.vo;

import java.util.List;

/**
 * 联合下推流水线配置
 */
public class PushPipelineConfig extends PipelineConfig {

    private BotpConfig botpConfig;
    private RelationObjectConfig relationObjectConfig;
    /**
     * Operations on the target bill, each with a key and a condition expression.
     */
    private List<OperationConfig> operationConfigList;

    public BotpConfig getBotpConfig() {
        return botpConfig;
    }

    public void setBotpConfig(BotpConfig botpConfig) {
        this.botpConfig = botpConfig;
    }

    public RelationObjectConfig getRelationObjectConfig() {
        return relationObjectConfig;
    }

    public void setRelationObjectConfig(RelationObjectConfig relationObjectConfig) {
        this.relationObjectConfig = relationObjectConfig;
    }

    public List<OperationConfig> getOperationConfigList() {
        return operationConfigList;
    }

    public void setOperationConfigList(List<OperationConfig> operationConfigList) {
        this.operationConfigList = operationConfigList;
    }
}

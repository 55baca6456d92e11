/*
 * Mutable description of a push rule: the rule id, a source filter condition, a target bill filter
 * expression, and the source and target objects. The source and target objects are BizObjectConfig
 * pairs of bill and entry numbers. Every field stays null until its setter is called.
 */
package kd.mpscmm.msisv.isomorphism.core.config.vo;

/**
 * 下推(BOTP)配置: 转换规则, 源单与目标单
 */
public class BotpConfig {

    /**
     * Identifier of the conversion rule, held as a string.
     */
    private String botpRuleId;
    private String sourceFilterCondition;
    private String targetBillFilterExpression;
    /**
     * Source and target each name a bill and, when set, an entry.
     */
    private BizObjectConfig sourceBizObjectConfig;
    private BizObjectConfig targetBizObjectConfig;

    public String getBotpRuleId() {
        return botpRuleId;
    }

    public void setBotpRuleId(String botpRuleId) {
        this.botpRuleId = botpRuleId;
    }

    public void setSourceFilterCondition(String sourceFilterCondition) {
        this.sourceFilterCondition = sourceFilterCondition;
    }

    public void setTargetBillFilterExpression(String targetBillFilterExpression) {
        this.targetBillFilterExpression = targetBillFilterExpression;
    }

    public BizObjectConfig getSourceBizObjectConfig() {
        return sourceBizObjectConfig;
    }

    public void setSourceBizObjectConfig(BizObjectConfig sourceBizObjectConfig) {
        this.sourceBizObjectConfig = sourceBizObjectConfig;
    }

    public BizObjectConfig getTargetBizObjectConfig() {
        return targetBizObjectConfig;
    }

    public void setTargetBizObjectConfig(BizObjectConfig targetBizObjectConfig) {
        this.targetBizObjectConfig = targetBizObjectConfig;
    }
}

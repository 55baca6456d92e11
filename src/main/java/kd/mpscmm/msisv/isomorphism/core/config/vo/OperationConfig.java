/*
 * Pairs an operation key on the target bill with a condition expression; both are plain strings
 * and null until set.
 */
package kd.mpscmm.msisv.isomorphism.core.config.vo;

/**
 * 目标单操作配置
 */
public class OperationConfig {

    private String operationKey;
    private String conditionExpression;

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public String getConditionExpression() {
        return conditionExpression;
    }

    public void setConditionExpression(String conditionExpression) {
        this.conditionExpression = conditionExpression;
    }
}

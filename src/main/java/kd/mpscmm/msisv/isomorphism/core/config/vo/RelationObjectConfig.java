/*
 * Holds one relation-matching setup: the relation business object, a relation bill filter formula,
 * the main-quantity property, the properties to match on and the assignment rules. Values arrive
 * through setters. Three getters implement MatcherConfig, so a matcher can work with this object
 * through that interface alone.
 */
package kd.mpscmm.msisv.isomorphism.core.config.vo;

import java.util.List;

/**
 * 关联对象配置: 主数量字段, 匹配字段, 赋值字段
 */
public class RelationObjectConfig implements MatcherConfig {

    private MasterQtyPropConfig masterQtyPropConfig;
    private BizObjectConfig relationBizObjectConfig;
    private String relationBillFilterExpression;
    private List<MatcherPropConfig> matcherPropConfigList;
    private List<BillAssignConfig> billAssignConfigList;

    public MasterQtyPropConfig getMasterQtyPropConfig() {
        return masterQtyPropConfig;
    }

    public void setMasterQtyPropConfig(MasterQtyPropConfig masterQtyPropConfig) {
        this.masterQtyPropConfig = masterQtyPropConfig;
    }

    @Override
    public BizObjectConfig getRelationBizObjectConfig() {
        return relationBizObjectConfig;
    }

    public void setRelationBizObjectConfig(BizObjectConfig relationBizObjectConfig) {
        this.relationBizObjectConfig = relationBizObjectConfig;
    }

    public void setRelationBillFilterExpression(String relationBillFilterExpression) {
        this.relationBillFilterExpression = relationBillFilterExpression;
    }

    @Override
    public List<MatcherPropConfig> getMatcherPropConfigList() {
        return matcherPropConfigList;
    }

    public void setMatcherPropConfigList(List<MatcherPropConfig> matcherPropConfigList) {
        this.matcherPropConfigList = matcherPropConfigList;
    }

    public List<BillAssignConfig> getBillAssignConfigList() {
        return billAssignConfigList;
    }

    public void setBillAssignConfigList(List<BillAssignConfig> billAssignConfigList) {
        this.billAssignConfigList = billAssignConfigList;
    }

    @Override
    public String getRelationEntryNumber() {
        // Delegates to the relation business object, so setRelationBizObjectConfig must be called
        // first; while it is unset this throws a NullPointerException.
        return relationBizObjectConfig.getEntryNumber();
    }
}

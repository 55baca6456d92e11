/*
 * Read-only view a matcher needs: the relation object, its pairs of match fields, and its entry
 * number.
 */
package kd.mpscmm.msisv.isomorphism.core.config.vo;

import java.util.List;

/**
 * 匹配配置: 关联对象及其匹配字段
 */
public interface MatcherConfig {

    BizObjectConfig getRelationBizObjectConfig();

    List<MatcherPropConfig> getMatcherPropConfigList();

    /** 关联对象的分录, 整单时为空 */
    String getRelationEntryNumber();
}

/*
 * Accepts a property only when its type name matches the target property's, after the inherited
 * checks; e.g. an AmountProp target admits only AmountProp fields.
 */
package kd.mpscmm.msisv.isomorphism.common.util.strategy;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.mpscmm.msisv.isomorphism.common.helper.MetaHelper;

/**
 * 与目标字段同类型的字段, 不含主键与关联关系分录
 */
public class TypeSelectStrategy extends AssignEntrySelectStrategy {

    private final IDataEntityProperty targetProperty;

    public TypeSelectStrategy(IDataEntityProperty targetProperty, String targetKey) {
        this.targetProperty = targetProperty;
    }

    @Override
    public boolean isSelectable(IDataEntityProperty property) {
        // A null target property makes every field unselectable.
        return targetProperty != null && super.isSelectable(property)
                && MetaHelper.getProDataType(property).equals(MetaHelper.getProDataType(targetProperty));
    }
}

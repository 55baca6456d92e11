package kd.mpscmm.msisv.isomorphism.common.util.strategy;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.mpscmm.msisv.isomorphism.common.helper.MetaHelper;

/**
 * 与目标字段同类型的字段(基础资料字段还需同一基础资料), 不含主键与关联关系分录
 */
public class TypeSelectStrategy extends AssignEntrySelectStrategy {

    private final IDataEntityProperty targetProperty;

    /**
     * @param targetProperty 目标字段
     * @param targetKey 目标字段标识
     */
    public TypeSelectStrategy(IDataEntityProperty targetProperty, String targetKey) {
        this.targetProperty = targetProperty;
    }

    @Override
    public boolean isSelectable(IDataEntityProperty property) {
        if (targetProperty == null || !super.isSelectable(property)
                || !MetaHelper.getProDataType(property).equals(MetaHelper.getProDataType(targetProperty))) {
            return false;
        }
        return !(property instanceof BasedataProp) || ((BasedataProp) property).getBaseEntityId()
                .equals(((BasedataProp) targetProperty).getBaseEntityId());
    }
}

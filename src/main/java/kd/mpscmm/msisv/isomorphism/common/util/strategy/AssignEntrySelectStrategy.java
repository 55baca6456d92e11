/*
 * Narrows EntrySelectStrategy by also rejecting any property named "id", so primary keys cannot be
 * chosen for assignment.
 */
package kd.mpscmm.msisv.isomorphism.common.util.strategy;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * 可赋值的字段: 不含主键, 不含关联关系分录
 */
public class AssignEntrySelectStrategy extends EntrySelectStrategy {

    @Override
    public boolean isSelectable(IDataEntityProperty property) {
        return super.isSelectable(property) && !"id".equals(property.getName());
    }
}

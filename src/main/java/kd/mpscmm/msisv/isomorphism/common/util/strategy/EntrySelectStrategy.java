/*
 * Accepts a property unless its parent is a link entry type; the subclasses keep this check by
 * calling super first.
 */
package kd.mpscmm.msisv.isomorphism.common.util.strategy;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.LinkEntryType;

/**
 * 单据头与分录的字段, 不含关联关系分录
 */
public class EntrySelectStrategy implements FieldSelectStrategy {

    @Override
    public boolean isSelectable(IDataEntityProperty property) {
        return !(property.getParent() instanceof LinkEntryType);
    }
}

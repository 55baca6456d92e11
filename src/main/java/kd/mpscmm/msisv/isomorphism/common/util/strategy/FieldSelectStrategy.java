package kd.mpscmm.msisv.isomorphism.common.util.strategy;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * 字段选择策略: 字段树中列出哪些字段
 */
public interface FieldSelectStrategy {

    /** 是否列出 */
    boolean isSelectable(IDataEntityProperty property);
}

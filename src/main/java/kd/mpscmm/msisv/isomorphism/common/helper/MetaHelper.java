package kd.mpscmm.msisv.isomorphism.common.helper;

import kd.bos.dataentity.metadata.IDataEntityProperty;

import org.apache.commons.lang3.StringUtils;

/**
 * 元数据工具
 */
public class MetaHelper {

    /** 字段数据类型: 字段类名去掉 Prop, 如 Qty, Amount, Basedata */
    public static String getProDataType(IDataEntityProperty property) {
        return StringUtils.removeEnd(property.getClass().getSimpleName(), "Prop");
    }
}

/*
 * Supplies localized monitor log messages through ResManager.loadKDString, each under its own
 * resource key and SYSTEM_TYPE, with the Chinese text as default.
 */
package kd.mpscmm.msisv.isomorphism.common.consts;

import kd.bos.dataentity.resource.ResManager;

/**
 * 监控结果日志信息
 */
public class MonitorResultLogConst {

    private static final String SYSTEM_TYPE = "mpscmm-msisv-isomorphism";

    public static String getPipelineErrorMsg() {
        return ResManager.loadKDString("流水线配置加载失败。", "MonitorResultLogConst_0", SYSTEM_TYPE);
    }

    public static String getMatchFailMsg() {
        return ResManager.loadKDString("关联对象匹配失败。", "MonitorResultLogConst_1", SYSTEM_TYPE);
    }

    /**
     * The loaded text holds one %s for billNo; a null bill number prints as "null".
     */
    public static String getRelMasterQtyEqualZeroErrorMsg(String billNo) {
        return String.format(ResManager.loadKDString("关联对象单据[%s]的主数量为0。", "MonitorResultLogConst_2", SYSTEM_TYPE), billNo);
    }
}

/*
 * Bundles target bills with the operations to run on them and the union-push records to store. The
 * lists are kept exactly as passed, so any later changes the caller makes to them are visible
 * here.
 */
package kd.mpscmm.msisv.isomorphism.core.engine.bo;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.msisv.isomorphism.core.config.vo.OperationConfig;
import kd.mpscmm.msisv.isomorphism.core.log.vo.UnionPushRecordObject;

/**
 * 目标单操作: 目标单, 要执行的操作, 及其联合下推记录
 */
public class TargetBillOperator {

    private final List<DynamicObject> targetBillList;
    private final List<OperationConfig> operationConfigList;
    /**
     * UnionPushRecordService.saveUnionPushRecord matches each record to its target bill by id, so
     * one list can cover several target bills.
     */
    private final List<UnionPushRecordObject> unionPushRecordList;

    public TargetBillOperator(List<DynamicObject> targetBillList, List<OperationConfig> operationConfigList,
                              List<UnionPushRecordObject> unionPushRecordList) {
        this.targetBillList = targetBillList;
        this.operationConfigList = operationConfigList;
        this.unionPushRecordList = unionPushRecordList;
    }

    public List<DynamicObject> getTargetBillList() {
        return targetBillList;
    }

    public List<OperationConfig> getOperationConfigList() {
        return operationConfigList;
    }

    public List<UnionPushRecordObject> getUnionPushRecordList() {
        return unionPushRecordList;
    }
}

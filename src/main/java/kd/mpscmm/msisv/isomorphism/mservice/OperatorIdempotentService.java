/*
 * Runs one platform operation on a target bill at most once per business number, target entity,
 * target id and operation key. execute first looks for a matching msisv_operatorrecord row and
 * returns quietly when it finds one. Otherwise it takes the bill from its serialized form or loads
 * it, runs the operation, and writes the record with the listener and pipeline only after success.
 * A failed operation throws KDBizException and leaves no record, so a later call with the same
 * values runs it again.
 */
package kd.mpscmm.msisv.isomorphism.mservice;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mpscmm.msisv.isomorphism.core.config.vo.ListenerConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.PipelineConfig;

/**
 * 目标单操作幂等服务: 同一业务号, 目标单与操作只执行一次(msisv_operatorrecord)
 */
public class OperatorIdempotentService {

    private static final Log log = LogFactory.getLog(OperatorIdempotentService.class);

    private static final String OPERATOR_RECORD = "msisv_operatorrecord";

    public void execute(TargetOperatorParam param, OperateOption option) {
        // These four values form the idempotency key. The listener and pipeline are stored but are
        // not part of the key, so a repeat through another listener is still skipped.
        QFilter filter = new QFilter("bizno", "=", param.bizNo)
                .and("targetentity", "=", param.targetEntityNumber)
                .and("targetfid", "=", param.targetFid)
                .and("operation", "=", param.actionOp);
        if (BusinessDataServiceHelper.load(OPERATOR_RECORD, "id", filter.toArray()).length > 0) {
            log.info("目标单[{}]:{}的操作{}已执行,业务号:{}", param.targetEntityNumber, param.targetFid, param.actionOp, param.bizNo);
            return;
        }
        // 首个操作的目标单尚未保存, 使用序列化的目标单
        DynamicObject targetBill = StringUtils.isNotBlank(param.targetBillJson)
                ? (DynamicObject) SerializationUtils.deserializeFromBase64(param.targetBillJson)
                : BusinessDataServiceHelper.loadSingle(param.targetFid, param.targetEntityNumber);
        OperationResult result = OperationServiceHelper.executeOperate(param.actionOp, param.targetEntityNumber,
                new DynamicObject[]{targetBill}, option == null ? OperateOption.create() : option);
        if (!result.isSuccess()) {
            // Throwing here skips the record save below, so the key stays free for a retry.
            throw new KDBizException(result.getMessage());
        }
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(OPERATOR_RECORD);
        record.set("bizno", param.bizNo);
        record.set("targetentity", param.targetEntityNumber);
        record.set("targetfid", param.targetFid);
        record.set("operation", param.actionOp);
        // listenerConfig and pipelineConfig must be set before execute; they are first read here,
        // after the operation has already run.
        record.set("listener", param.listenerConfig.getNumber());
        record.set("pipelineid", param.pipelineConfig.getPipelineId());
        SaveServiceHelper.save(new DynamicObject[]{record});
    }

    /** 目标单操作参数 */
    public static class TargetOperatorParam {

        /**
         * execute reads these fields directly; the class has setters only.
         */
        private String bizNo;
        private ListenerConfig listenerConfig;
        private PipelineConfig pipelineConfig;
        private String actionOp;
        private String targetEntityNumber;
        /**
         * When not blank, this base64 bill is used instead of loading the bill by targetFid.
         */
        private String targetBillJson;
        private Long targetFid;

        public void setBizNo(String bizNo) {
            this.bizNo = bizNo;
        }

        public void setListenerConfig(ListenerConfig listenerConfig) {
            this.listenerConfig = listenerConfig;
        }

        public void setPipelineConfig(PipelineConfig pipelineConfig) {
            this.pipelineConfig = pipelineConfig;
        }

        public void setActionOp(String actionOp) {
            this.actionOp = actionOp;
        }

        public void setTargetEntityNumber(String targetEntityNumber) {
            this.targetEntityNumber = targetEntityNumber;
        }

        public void setTargetBillJson(String targetBillJson) {
            this.targetBillJson = targetBillJson;
        }

        public void setTargetFid(Long targetFid) {
            this.targetFid = targetFid;
        }
    }
}

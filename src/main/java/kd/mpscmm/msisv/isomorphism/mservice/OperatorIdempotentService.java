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
        QFilter filter = new QFilter("bizno", "=", param.getBizNo())
                .and("targetentity", "=", param.getTargetEntityNumber())
                .and("targetfid", "=", param.getTargetFid())
                .and("operation", "=", param.getActionOp());
        if (BusinessDataServiceHelper.load(OPERATOR_RECORD, "id", filter.toArray()).length > 0) {
            log.info("目标单[{}]:{}的操作{}已执行,业务号:{}", param.getTargetEntityNumber(), param.getTargetFid(), param.getActionOp(), param.getBizNo());
            return;
        }
        // 首个操作的目标单尚未保存, 使用序列化的目标单
        DynamicObject targetBill = StringUtils.isNotBlank(param.getTargetBillJson())
                ? (DynamicObject) SerializationUtils.deserializeFromBase64(param.getTargetBillJson())
                : BusinessDataServiceHelper.loadSingle(param.getTargetFid(), param.getTargetEntityNumber());
        OperationResult result = OperationServiceHelper.executeOperate(param.getActionOp(), param.getTargetEntityNumber(),
                new DynamicObject[]{targetBill}, option == null ? OperateOption.create() : option);
        if (!result.isSuccess()) {
            throw new KDBizException(result.getMessage());
        }
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(OPERATOR_RECORD);
        record.set("bizno", param.getBizNo());
        record.set("targetentity", param.getTargetEntityNumber());
        record.set("targetfid", param.getTargetFid());
        record.set("operation", param.getActionOp());
        record.set("listener", param.getListenerConfig().getNumber());
        record.set("pipelineid", param.getPipelineConfig().getPipelineId());
        SaveServiceHelper.save(new DynamicObject[]{record});
    }

    /**
     * 目标单操作参数
     */
    public static class TargetOperatorParam {

        private String bizNo;
        private ListenerConfig listenerConfig;
        private PipelineConfig pipelineConfig;
        private String actionOp;
        private String targetEntityNumber;
        private String targetBillJson;
        private Long targetFid;

        public String getBizNo() {
            return bizNo;
        }

        public void setBizNo(String bizNo) {
            this.bizNo = bizNo;
        }

        public ListenerConfig getListenerConfig() {
            return listenerConfig;
        }

        public void setListenerConfig(ListenerConfig listenerConfig) {
            this.listenerConfig = listenerConfig;
        }

        public PipelineConfig getPipelineConfig() {
            return pipelineConfig;
        }

        public void setPipelineConfig(PipelineConfig pipelineConfig) {
            this.pipelineConfig = pipelineConfig;
        }

        public String getActionOp() {
            return actionOp;
        }

        public void setActionOp(String actionOp) {
            this.actionOp = actionOp;
        }

        public String getTargetEntityNumber() {
            return targetEntityNumber;
        }

        public void setTargetEntityNumber(String targetEntityNumber) {
            this.targetEntityNumber = targetEntityNumber;
        }

        public String getTargetBillJson() {
            return targetBillJson;
        }

        public void setTargetBillJson(String targetBillJson) {
            this.targetBillJson = targetBillJson;
        }

        public Long getTargetFid() {
            return targetFid;
        }

        public void setTargetFid(Long targetFid) {
            this.targetFid = targetFid;
        }
    }
}

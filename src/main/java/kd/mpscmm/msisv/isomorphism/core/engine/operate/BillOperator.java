package kd.mpscmm.msisv.isomorphism.core.engine.operate;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.mpscmm.msisv.isomorphism.core.config.vo.ListenerConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.OperationConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.PipelineConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.RelationUpdatePipelineConfig;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.IntegrationObject;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.TargetBillOperator;
import kd.mpscmm.msisv.isomorphism.core.engine.filter.BillFilter;
import kd.mpscmm.msisv.isomorphism.core.log.service.UnionPushRecordService;
import kd.mpscmm.msisv.isomorphism.mservice.OperatorIdempotentService;

import org.apache.commons.collections4.CollectionUtils;

/**
 *
 * 目标单操作
 *
 */
public class BillOperator {
	private static Log log = LogFactory.getLog(BillOperator.class);

	/**
	 * 目标单操作
	 * @param bizNo 业务号
	 * @param listenerConfig 监听配置方案
	 * @param pipelineConfig 规则配置方案
	 * @param targetBillOperator 目标单操作
	 */
	public static void operate(String bizNo, ListenerConfig listenerConfig, PipelineConfig pipelineConfig,
	                           TargetBillOperator targetBillOperator) throws Exception {
		// Every target bill runs its operation list in order, and each bill is checked
		// independently.
		for(DynamicObject targetBill : targetBillOperator.getTargetBillList()) {
			String targetEntityNumber = targetBill.getDataEntityType().getName();

			// 目标单操作
			List<OperationConfig> operationConfigList = targetBillOperator.getOperationConfigList();
			for (int opIdx = 0; opIdx < operationConfigList.size(); opIdx++) {
				OperationConfig operationConfig = operationConfigList.get(opIdx);
				String targetFilterExp = operationConfig.getConditionExpression();
				// 校验是否符合高级过滤条件
				MainEntityType mainEntityType = (MainEntityType) targetBill.getDataEntityType();
				if (!checkHighCondition(pipelineConfig, mainEntityType, targetBill, targetFilterExp)) {
					log.info("目标单操作不符合条件[{}]:{},操作:{}", targetEntityNumber, targetBill.getPkValue(), operationConfig.getOperationKey());
					// A failed condition skips this operation and all later ones for this bill.
					// Processing then continues with the next bill.
					break;
				}
				OperatorIdempotentService.TargetOperatorParam targetOperatorParam = new OperatorIdempotentService.TargetOperatorParam();
				targetOperatorParam.setBizNo(bizNo);
				targetOperatorParam.setListenerConfig(listenerConfig);
				targetOperatorParam.setPipelineConfig(pipelineConfig);
				targetOperatorParam.setActionOp(operationConfigList.get(opIdx).getOperationKey());
				targetOperatorParam.setTargetEntityNumber(targetEntityNumber);
				String billJson = null ;
				// Only the first operation carries the serialized bill. Later operations send
				// null.
				if (opIdx == 0) {
					// 只在第一个操作时序列化目标单
					billJson = SerializationUtils.serializeToBase64(targetBill);
				}
				targetOperatorParam.setTargetBillJson(billJson);
				// The target primary key must be a Long, or this cast fails.
				targetOperatorParam.setTargetFid((Long) targetBill.getPkValue());

				log.info("执行目标单[{}]:{},操作:{}", targetEntityNumber, targetBill.getPkValue(), operationConfig.getOperationKey());
				// Any exception from the service propagates and stops all remaining operations and
				// bills.
				new OperatorIdempotentService().execute(targetOperatorParam, null);
				// Push records are saved only after a "save" operation has executed.
				if ("save".equals(operationConfig.getOperationKey())) {
					// 保存下推关系
					UnionPushRecordService.saveUnionPushRecord(pipelineConfig, targetBillOperator.getUnionPushRecordList(), (Long) targetBill.getPkValue());
				}
			}
		}
	}

	/**
	 * For relation-update rules with an expression, every integration row of the bill must pass
	 * the filter. All other cases use the bill-level check.
	 */
	private static boolean checkHighCondition(PipelineConfig pipelineConfig, MainEntityType mainEntityType, DynamicObject targetBill, String targetFilterExp) {
		// 关系更新规则需所有目标对象都满足过滤条件
		if (pipelineConfig instanceof RelationUpdatePipelineConfig && StringUtils.isNotBlank(targetFilterExp)) {
			RelationUpdatePipelineConfig relationUpdatePipelineConfig = (RelationUpdatePipelineConfig)pipelineConfig;
			List<IntegrationObject> targetObjects = IntegrationObject.create(targetBill, relationUpdatePipelineConfig.getTargetBizObjectConfig().getEntryNumber());
			List<IntegrationObject> filterTargetObjects = BillFilter.filter(targetObjects, targetFilterExp);
			// With 3 rows and 2 passing, 2 != 3 gives false. With no rows, 0 == 0 gives true.
			return CollectionUtils.size(filterTargetObjects) == CollectionUtils.size(targetObjects);
		} else {
			return BillFilter.checkHighCondition(mainEntityType, targetBill, targetFilterExp);
		}
	}
}

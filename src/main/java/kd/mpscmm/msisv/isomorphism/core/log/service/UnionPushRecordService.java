package kd.mpscmm.msisv.isomorphism.core.log.service;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mpscmm.msisv.isomorphism.core.config.vo.PipelineConfig;
import kd.mpscmm.msisv.isomorphism.core.log.vo.UnionPushRecordObject;

/**
 * 联合下推记录服务
 */
public class UnionPushRecordService {

    private static final String UNION_PUSH_RECORD = "msisv_unionpushrecord";

    /**
     * 保存目标单的联合下推记录(msisv_unionpushrecord), 已保存过的不再保存
     * @param pipelineConfig 流水线配置
     * @param records 联合下推记录
     * @param targetFid 目标单id
     */
    public static void saveUnionPushRecord(PipelineConfig pipelineConfig, List<UnionPushRecordObject> records, Long targetFid) {
        for (UnionPushRecordObject record : records) {
            if (record.getTarget() == null || !targetFid.equals(record.getTarget().getBillId())) {
                continue;
            }
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("pipelineid", pipelineConfig.getPipelineId());
            values.put("pipenumber", pipelineConfig.getPipeNumber());
            putEntity(values, "src", record.getSource());
            putEntity(values, "rel", record.getRelation());
            putEntity(values, "tar", record.getTarget());
            QFilter filter = null;
            DynamicObject recordObject = BusinessDataServiceHelper.newDynamicObject(UNION_PUSH_RECORD);
            for (Map.Entry<String, Object> value : values.entrySet()) {
                filter = filter == null ? new QFilter(value.getKey(), "=", value.getValue()) : filter.and(value.getKey(), "=", value.getValue());
                recordObject.set(value.getKey(), value.getValue());
            }
            if (BusinessDataServiceHelper.load(UNION_PUSH_RECORD, "id", filter.toArray()).length == 0) {
                SaveServiceHelper.save(new DynamicObject[]{recordObject});
            }
        }
    }

    private static void putEntity(Map<String, Object> values, String prefix, UnionPushRecordObject.UnionPushEntity entity) {
        if (entity != null) {
            values.put(prefix + "entity", entity.getEntityType());
            values.put(prefix + "billid", entity.getBillId());
            values.put(prefix + "entryid", entity.getEntryId());
        }
    }
}

/*
 * Stores union-push records for one saved target bill in msisv_unionpushrecord and skips records
 * already stored. Only records whose target bill id equals targetFid are handled. Each one is
 * built as a new record object carrying the pipeline id and number and the source, relation and
 * target entity, bill and entry ids. A query for a stored row with all the same values then
 * decides whether it is saved.
 */
package kd.mpscmm.msisv.isomorphism.core.log.service;

import java.util.List;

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

    /** 保存目标单的联合下推记录(msisv_unionpushrecord), 已保存过的不再保存 */
    public static void saveUnionPushRecord(PipelineConfig pipelineConfig, List<UnionPushRecordObject> records, Long targetFid) {
        for (UnionPushRecordObject record : records) {
            // Records with no target, or with another target bill, are skipped. targetFid must not
            // be null, or equals throws NullPointerException.
            if (record.getTarget() == null || !targetFid.equals(record.getTarget().getBillId())) {
                continue;
            }
            DynamicObject recordObject = BusinessDataServiceHelper.newDynamicObject(UNION_PUSH_RECORD);
            recordObject.set("pipelineid", pipelineConfig.getPipelineId());
            recordObject.set("pipenumber", pipelineConfig.getPipeNumber());
            putEntity(recordObject, "src", record.getSource());
            putEntity(recordObject, "rel", record.getRelation());
            putEntity(recordObject, "tar", record.getTarget());
            QFilter filter = new QFilter("pipelineid", "=", pipelineConfig.getPipelineId());
            // The duplicate check ands every record property except id, so records that differ in
            // any stored value are saved as separate rows.
            recordObject.getDataEntityType().getProperties().keySet().stream().filter(name -> !"id".equals(name))
                    .forEach(name -> filter.and(name, "=", recordObject.get(name)));
            if (BusinessDataServiceHelper.load(UNION_PUSH_RECORD, "id", filter.toArray()).length == 0) {
                SaveServiceHelper.save(new DynamicObject[]{recordObject});
            }
        }
    }

    /**
     * A null side leaves its three columns unset; for example, a record without a relation fills
     * only the src and tar columns.
     */
    private static void putEntity(DynamicObject recordObject, String prefix, UnionPushRecordObject.UnionPushEntity entity) {
        if (entity != null) {
            recordObject.set(prefix + "entity", entity.getEntityType());
            recordObject.set(prefix + "billid", entity.getBillId());
            recordObject.set(prefix + "entryid", entity.getEntryId());
        }
    }
}

/*
 * Carries the source, relation and target of one union push, each as an entity name, bill id and
 * entry id. Every part starts as null and is optional here. UnionPushRecordService writes the
 * three sides under the src, rel and tar column prefixes.
 */
package kd.mpscmm.msisv.isomorphism.core.log.vo;

/**
 * 联合下推记录: 一次下推的源单, 关联对象与目标单
 */
public class UnionPushRecordObject {

    private UnionPushEntity source;
    private UnionPushEntity relation;
    /**
     * UnionPushRecordService requires the target: a record without one, or with another bill id,
     * is never saved.
     */
    private UnionPushEntity target;

    public UnionPushEntity getSource() {
        return source;
    }

    public void setSource(UnionPushEntity source) {
        this.source = source;
    }

    public UnionPushEntity getRelation() {
        return relation;
    }

    public void setRelation(UnionPushEntity relation) {
        this.relation = relation;
    }

    public UnionPushEntity getTarget() {
        return target;
    }

    public void setTarget(UnionPushEntity target) {
        this.target = target;
    }

    /** 下推记录中的单据: 实体, 单据id, 分录行id */
    public static class UnionPushEntity {

        private String entityType;
        private Long billId;
        private Long entryId;

        public String getEntityType() {
            return entityType;
        }

        public void setEntityType(String entityType) {
            this.entityType = entityType;
        }

        public Long getBillId() {
            return billId;
        }

        public void setBillId(Long billId) {
            this.billId = billId;
        }

        public Long getEntryId() {
            return entryId;
        }

        public void setEntryId(Long entryId) {
            this.entryId = entryId;
        }
    }
}

package kd.mpscmm.msisv.isomorphism.core.engine.pipeline;

/**
 * 联合下推流水线: 监听单据为关联对象一方; 配置以其类名记录流水线
 */
public enum RelationPushPipeline {
    INSTANCE
}

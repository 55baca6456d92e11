/*
 * Has one constant, INSTANCE, and no behaviour; only the type matters.
 */
package kd.mpscmm.msisv.isomorphism.core.engine.pipeline;

/**
 * 关联更新流水线; 配置以其类名记录流水线
 */
public enum RelationUpdatePipeline {
    INSTANCE
}

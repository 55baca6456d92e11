/*
 * Has one constant, INSTANCE, and no behaviour; only the type matters.
 */
package kd.mpscmm.msisv.isomorphism.core.engine.pipeline;

/**
 * 标准下推流水线; 配置以其类名记录流水线
 */
public enum SimplePushPipeline {
    INSTANCE
}

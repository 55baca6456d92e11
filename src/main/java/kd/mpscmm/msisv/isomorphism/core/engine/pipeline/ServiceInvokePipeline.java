/*
 * Has one constant, INSTANCE, and no behaviour; only the type matters.
 */
package kd.mpscmm.msisv.isomorphism.core.engine.pipeline;

/**
 * 服务调用流水线; 配置以其类名记录流水线
 */
public enum ServiceInvokePipeline {
    INSTANCE
}

package kd.mpscmm.msisv.isomorphism.core.engine.pipeline;

/**
 * 联合下推流水线: 监听单据为下推的源单; 配置以其类名记录流水线
 */
public enum ListenerPushPipeline {
    INSTANCE
}

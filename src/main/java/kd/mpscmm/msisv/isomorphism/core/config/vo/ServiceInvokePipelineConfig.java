package kd.mpscmm.msisv.isomorphism.core.config.vo;

/**
 * 服务调用配置: 在监听配置的动作行中配置(serviceactionjson_tag), 而不是流水线方案
 */
public class ServiceInvokePipelineConfig extends PipelineConfig {
}

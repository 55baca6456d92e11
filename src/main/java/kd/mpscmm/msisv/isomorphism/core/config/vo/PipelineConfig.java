/*
 * Base description of a pipeline: class name, id, number, name and type, all mutable and null
 * until set. The example prints type, number, name and class name. PushPipelineConfig extends it
 * with push settings.
 */
package kd.mpscmm.msisv.isomorphism.core.config.vo;

/**
 * 流水线配置: 流水线类名及流水线方案
 */
public class PipelineConfig {

    private String pipeline;
    /**
     * Boxed Long, so the id can stay null.
     */
    private Long pipelineId;
    private String pipeNumber;
    private String pipeName;
    private String pipeType;

    public String getPipeline() {
        return pipeline;
    }

    public void setPipeline(String pipeline) {
        this.pipeline = pipeline;
    }

    public Long getPipelineId() {
        return pipelineId;
    }

    public void setPipelineId(Long pipelineId) {
        this.pipelineId = pipelineId;
    }

    public String getPipeNumber() {
        return pipeNumber;
    }

    public void setPipeNumber(String pipeNumber) {
        this.pipeNumber = pipeNumber;
    }

    public String getPipeName() {
        return pipeName;
    }

    public void setPipeName(String pipeName) {
        this.pipeName = pipeName;
    }

    public String getPipeType() {
        return pipeType;
    }

    public void setPipeType(String pipeType) {
        this.pipeType = pipeType;
    }
}

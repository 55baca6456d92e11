/*
 * Mutable description of one listener: its name and number, the listened operation by key and
 * display name, the listened bill and entry, a filter expression, a sync flag and the pipelines to
 * run. The example loads these by bill number and operation key and prints most of them.
 */
package kd.mpscmm.msisv.isomorphism.core.config.vo;

import java.util.List;

/**
 * 监听配置: 监听的单据与操作, 及其流水线
 */
public class ListenerConfig {

    private String name;
    private String number;
    /**
     * operateKey identifies the operation, and operateName is its display text; the example prints
     * only the name.
     */
    private String operateKey;
    private String operateName;
    private BizObjectConfig listenerBizObjectConfig;
    private String filterExpression;
    /**
     * False until set, as a primitive boolean.
     */
    private boolean sync;
    /**
     * May hold subclasses such as PushPipelineConfig, which callers cast to; null until set.
     */
    private List<PipelineConfig> pipelineConfigs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateName() {
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    public BizObjectConfig getListenerBizObjectConfig() {
        return listenerBizObjectConfig;
    }

    public void setListenerBizObjectConfig(BizObjectConfig listenerBizObjectConfig) {
        this.listenerBizObjectConfig = listenerBizObjectConfig;
    }

    public String getFilterExpression() {
        return filterExpression;
    }

    public void setFilterExpression(String filterExpression) {
        this.filterExpression = filterExpression;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public List<PipelineConfig> getPipelineConfigs() {
        return pipelineConfigs;
    }

    public void setPipelineConfigs(List<PipelineConfig> pipelineConfigs) {
        this.pipelineConfigs = pipelineConfigs;
    }
}

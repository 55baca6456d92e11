// Stand-in for the Kingdee Cosmic platform: what a form is shown with: its id, custom params and close callback.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class FormShowParameter {

    private String formId;
    private final Map<String, Object> customParams = new HashMap<>();
    private CloseCallBack closeCallBack;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }
}

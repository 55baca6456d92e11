// Stand-in for the Kingdee Cosmic platform: which plug-in hears a confirm's answer, under which callback id.
package kd.bos.form;

import kd.bos.bill.AbstractBillPlugIn;

public class ConfirmCallBackListener {

    private final String callBackId;
    private final AbstractBillPlugIn plugin;

    public ConfirmCallBackListener(String callBackId, AbstractBillPlugIn plugin) {
        this.callBackId = callBackId;
        this.plugin = plugin;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public AbstractBillPlugIn getPlugin() {
        return plugin;
    }
}

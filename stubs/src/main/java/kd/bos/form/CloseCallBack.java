// Stand-in for the Kingdee Cosmic platform: which plug-in hears a shown form's closing, under which action id.
package kd.bos.form;

import kd.bos.bill.AbstractBillPlugIn;

public class CloseCallBack {

    private final AbstractBillPlugIn plugin;
    private final String actionId;

    public CloseCallBack(AbstractBillPlugIn plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public AbstractBillPlugIn getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}

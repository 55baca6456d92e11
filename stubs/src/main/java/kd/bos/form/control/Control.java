// Stand-in for the Kingdee Cosmic platform: a control of a form, with the plug-ins that hear its clicks.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.entity.datamodel.IDataModel;

public class Control {

    private final String key;
    private final IDataModel model;
    private final List<AbstractBillPlugIn> clickListeners = new ArrayList<>();

    public Control(String key, IDataModel model) {
        this.key = key;
        this.model = model;
    }

    public String getKey() {
        return key;
    }

    public IDataModel getModel() {
        return model;
    }

    public void addClickListener(AbstractBillPlugIn listener) {
        clickListeners.add(listener);
    }

    public List<AbstractBillPlugIn> getClickListeners() {
        return clickListeners;
    }
}

// Stand-in for the Kingdee Cosmic platform: a bill form's plug-in, with the events that the form runtime
// (kd.bos.stub.FormRuntime) raises; each does nothing until a plug-in overrides it.
package kd.bos.bill;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;

public abstract class AbstractBillPlugIn {

    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public IPageCache getPageCache() {
        return view.getPageCache();
    }

    public void addClickListeners(String... keys) {
        for (String key : keys) {
            view.getControl(key).addClickListener(this);
        }
    }

    /** The stand-in has no toolbar whose items could be clicked. */
    public void addItemClickListeners(String... keys) {
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void beforeBindData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    public void click(EventObject evt) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    public void afterAddRow(AfterAddRowEventArgs e) {
    }

    public void closedCallBack(ClosedCallBackEvent evt) {
    }

    public void confirmCallBack(MessageBoxClosedEvent evt) {
    }
}

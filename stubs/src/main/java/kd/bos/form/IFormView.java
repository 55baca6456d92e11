// Stand-in for the Kingdee Cosmic platform: a form's view (the form runtime in kd.bos.stub implements it).
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    IDataModel getModel();

    IPageCache getPageCache();

    /** A BasedataEdit for a basedata field, a ComboEdit for a combo, else a Control. */
    <T extends Control> T getControl(String key);

    void showTipNotification(String message);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType,
                     ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String customValue);

    void setEnable(Boolean enable, int rowIndex, String... keys);

    void setEnable(Boolean enable, String... keys);

    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);
}

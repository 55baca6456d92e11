// Stand-in for the Kingdee Cosmic platform: a combo field's control and the items it lists.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public class ComboEdit extends Control {

    private List<ComboItem> comboItems = new ArrayList<>();

    public ComboEdit(String key, IDataModel model) {
        super(key, model);
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }
}

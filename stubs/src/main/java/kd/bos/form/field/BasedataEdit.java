// Stand-in for the Kingdee Cosmic platform: a basedata field's control, with the listeners of its F7 selection.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends Control {

    private final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();

    public BasedataEdit(String key, IDataModel model) {
        super(key, model);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        f7Listeners.add(listener);
    }

    public List<BeforeF7SelectListener> getF7Listeners() {
        return f7Listeners;
    }
}

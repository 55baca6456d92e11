// Stand-in for the Kingdee Cosmic platform: how a list (an F7's) is shown, with its filter.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }
}

// Stand-in for the Kingdee Cosmic platform: an item of a combo, its caption and value.
package kd.bos.form.field;

public class ComboItem {

    private final String caption;
    private final String value;

    public ComboItem(String caption, String value) {
        this.caption = caption;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value + ":" + caption;
    }
}

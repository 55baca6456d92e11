// Stand-in for the Kingdee Cosmic platform: hears a basedata field's F7 before its list is shown.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {

    void beforeF7Select(BeforeF7SelectEvent e);
}

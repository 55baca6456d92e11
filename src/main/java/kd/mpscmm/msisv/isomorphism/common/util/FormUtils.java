/*
 * Registers the plugin itself as before-F7 listener on each named base data control; the generic
 * bound makes the plugin implement BeforeF7SelectListener.
 */
package kd.mpscmm.msisv.isomorphism.common.util;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;

/**
 * 表单工具
 */
public class FormUtils {

    /** 插件监听基础资料字段的F7选择 */
    public static <T extends AbstractBillPlugIn & BeforeF7SelectListener> void addF7Listener(T plugin, String... keys) {
        for (String key : keys) {
            // Each key must name a BasedataEdit control, or the assignment throws
            // ClassCastException.
            BasedataEdit basedataEdit = plugin.getView().getControl(key);
            basedataEdit.addBeforeF7SelectListener(plugin);
        }
    }
}

// Stand-in for the Kingdee Cosmic platform: the button that answered a confirm.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, Cancel
}

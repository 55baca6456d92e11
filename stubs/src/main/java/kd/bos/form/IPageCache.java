// Stand-in for the Kingdee Cosmic platform: a form's page cache of texts.
package kd.bos.form;

public interface IPageCache {

    String get(String key);

    void put(String key, String value);
}

// Stand-in for the Kingdee Cosmic platform: one row of a filter condition, the field that it filters on.
package kd.bos.entity.filter;

public class SimpleFilterRow {

    private String fieldName;

    public String getFieldName() {
        return fieldName;
    }
}

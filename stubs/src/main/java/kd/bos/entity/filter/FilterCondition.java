// Stand-in for the Kingdee Cosmic platform: a filter condition, its rows (read from JSON).
package kd.bos.entity.filter;

import java.util.List;

public class FilterCondition {

    private List<SimpleFilterRow> filterRow;

    public List<SimpleFilterRow> getFilterRow() {
        return filterRow;
    }
}

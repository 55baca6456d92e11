// Stand-in for the Kingdee Cosmic platform: a query condition, field = value, with its and-ed conditions. A field
// path walks entries and basedata (monitorobj.number, billentry.material.masterid); a bare entry field matches a
// bill when one of its rows does. A DynamicObject compares by its pk, numbers by value, the rest by text.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {

    private final String property;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();

    public QFilter(String property, String compareType, Object value) {
        if (!"=".equals(compareType)) {
            throw new UnsupportedOperationException("the stand-in compares with = only, not " + compareType);
        }
        this.property = property;
        this.value = value;
    }

    public QFilter and(String property, String compareType, Object value) {
        return and(new QFilter(property, compareType, value));
    }

    public QFilter and(QFilter filter) {
        nests.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether every filter holds for the bill, or for the row of the named entry where a row is given. */
    public static boolean test(QFilter[] filters, DynamicObject bill, DynamicObject row, String entryName) {
        for (QFilter filter : filters) {
            if (!filter.test(bill, row, entryName)) {
                return false;
            }
        }
        return true;
    }

    private boolean test(DynamicObject bill, DynamicObject row, String entryName) {
        String[] path = property.split("\\.");
        boolean holds;
        if (row != null && path[0].equals(entryName)) {
            holds = matches(row, path, 1);
        } else {
            holds = matches(row != null && row.containsProperty(path[0]) ? row : bill, path, 0);
        }
        return holds && nests.stream().allMatch(filter -> filter.test(bill, row, entryName));
    }

    private boolean matches(DynamicObject object, String[] path, int index) {
        if (object == null) {
            return false;
        }
        if (!object.containsProperty(path[index])) {
            return object.getDataEntityType().getEntries().keySet().stream()
                    .flatMap(entry -> object.getDynamicObjectCollection(entry).stream())
                    .anyMatch(row -> matches(row, path, index));
        }
        Object found = object.get(path[index]);
        if (index == path.length - 1) {
            return same(found, value);
        }
        if (found instanceof List) {
            return ((List<?>) found).stream().anyMatch(row -> matches((DynamicObject) row, path, index + 1));
        }
        return found instanceof DynamicObject && matches((DynamicObject) found, path, index + 1);
    }

    private static boolean same(Object left, Object right) {
        left = left instanceof DynamicObject ? ((DynamicObject) left).getPkValue() : left;
        right = right instanceof DynamicObject ? ((DynamicObject) right).getPkValue() : right;
        if (left == null || right == null) {
            return left == right;
        }
        if (left instanceof Number && right instanceof Number) {
            return new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString())) == 0;
        }
        return left.toString().equals(right.toString());
    }
}

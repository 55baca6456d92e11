// Stand-in for the Kingdee Cosmic platform: a BOTP condition as the condition form gives it back (JSON).
package kd.bos.entity.botp;

import kd.bos.entity.filter.FilterCondition;

public class CRCondition {

    private FilterCondition filterCondition;
    private String expression;

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    /** The condition as a formula, in the formula engine's syntax. */
    public String getExpression() {
        return expression;
    }
}

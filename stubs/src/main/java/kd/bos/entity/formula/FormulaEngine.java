// Stand-in for the Kingdee Cosmic platform: the formula engine, handing on to Apache Commons JEXL 3. A name is
// the field of the first given object that holds it (a row, then its bill); a basedata value's field goes
// through its get(name), as in material.number == 'M01'.
package kd.bos.entity.formula;

import java.util.Arrays;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.introspection.JexlPermissions;

import kd.bos.dataentity.entity.DynamicObject;

public class FormulaEngine {

    private static final JexlEngine JEXL = new JexlBuilder().permissions(JexlPermissions.UNRESTRICTED).create();

    public static boolean test(String expression, DynamicObject... scopes) {
        Object result = JEXL.createExpression(expression).evaluate(new JexlContext() {
            @Override
            public Object get(String name) {
                for (DynamicObject scope : scopes) {
                    if (scope.containsProperty(name)) {
                        return scope.get(name);
                    }
                }
                return null;
            }

            @Override
            public void set(String name, Object value) {
                throw new UnsupportedOperationException("a condition can't set " + name);
            }

            @Override
            public boolean has(String name) {
                return Arrays.stream(scopes).anyMatch(scope -> scope.containsProperty(name));
            }
        });
        return Boolean.TRUE.equals(result);
    }
}

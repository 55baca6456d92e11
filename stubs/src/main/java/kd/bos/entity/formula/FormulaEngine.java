// Stand-in for the Kingdee Cosmic platform: the formula engine, handing on to Apache Commons JEXL 3. A name is
// the field of the first given object that holds it (a row, then its bill); a basedata value's field goes
// through its get(name), as in material.number == 'M01'.
package kd.bos.entity.formula;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.introspection.JexlPermissions;

import kd.bos.dataentity.entity.DynamicObject;

public class FormulaEngine {

    private static final JexlEngine JEXL = new JexlBuilder().permissions(JexlPermissions.UNRESTRICTED).strict(false).create();

    public static boolean test(String expression, DynamicObject... scopes) {
        MapContext context = new MapContext();
        for (int i = scopes.length - 1; i >= 0; i--) {
            for (String name : scopes[i].getDataEntityType().getProperties().keySet()) {
                context.set(name, scopes[i].get(name));
            }
        }
        return Boolean.TRUE.equals(JEXL.createExpression(expression).evaluate(context));
    }
}

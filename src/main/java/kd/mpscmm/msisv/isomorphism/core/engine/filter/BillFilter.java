/*
 * Filters integration objects, or tests a single bill, against a formula evaluated by the platform
 * FormulaEngine.
 */
package kd.mpscmm.msisv.isomorphism.core.engine.filter;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.formula.FormulaEngine;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.IntegrationObject;

/**
 * 单据过滤: 按公式过滤集成对象或单据
 */
public class BillFilter {

    /** 满足公式的集成对象, 公式为空时全部 */
    public static List<IntegrationObject> filter(List<IntegrationObject> objects, String expression) {
        // A blank expression returns the same list instance rather than a copy.
        if (StringUtils.isBlank(expression)) {
            return objects;
        }
        // For a row object, both the row and the bill are passed so the formula can use fields
        // from either; for a whole-bill object, only the bill is passed.
        return objects.stream().filter(object -> object.hasEntry()
                ? FormulaEngine.test(expression, object.getEntryObject(), object.getBillObject())
                : FormulaEngine.test(expression, object.getBillObject())).collect(Collectors.toList());
    }

    /** 公式为空, 或单据满足公式 */
    public static boolean checkHighCondition(MainEntityType mainEntityType, DynamicObject bill, String expression) {
        return StringUtils.isBlank(expression) || FormulaEngine.test(expression, bill);
    }
}

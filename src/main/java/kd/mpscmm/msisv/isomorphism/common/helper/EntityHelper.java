/*
 * Recognizes the material business info entities by an exact, case-sensitive lookup of the base
 * entity id in a fixed set.
 */
package kd.mpscmm.msisv.isomorphism.common.helper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 实体工具
 */
public class EntityHelper {

    /** 物料的业务信息(采购, 销售, 库存, 生产), 其 masterid 为物料 */
    private static final Set<String> MATERIAL_INFO_ENTITIES = new HashSet<>(Arrays.asList(
            "bd_materialpurchaseinfo", "bd_materialsalinfo", "bd_materialinventoryinfo", "bd_materialmftinfo"));

    /**
     * A null id returns false, since HashSet.contains accepts null.
     */
    public static boolean isMaterialInfoProp(String baseEntityId) {
        return MATERIAL_INFO_ENTITIES.contains(baseEntityId);
    }
}

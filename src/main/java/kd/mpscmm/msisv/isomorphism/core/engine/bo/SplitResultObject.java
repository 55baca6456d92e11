/*
 * Collects, in insertion order, the target objects a split produced and the relation objects they
 * used. Both lists start empty and are returned directly, so callers can also add to them through
 * the getters.
 */
package kd.mpscmm.msisv.isomorphism.core.engine.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * 拆分结果: 拆分后的目标对象, 及其占用的关联对象
 */
public class SplitResultObject {

    private final List<IntegrationObject> targetObjectList = new ArrayList<>();
    private final List<IntegrationObject> relationObjectList = new ArrayList<>();

    public void addTargetObject(IntegrationObject targetObject) {
        targetObjectList.add(targetObject);
    }

    public void addRelationObject(IntegrationObject relationObject) {
        relationObjectList.add(relationObject);
    }

    public List<IntegrationObject> getTargetObjectList() {
        return targetObjectList;
    }

    public List<IntegrationObject> getRelationObjectList() {
        return relationObjectList;
    }
}

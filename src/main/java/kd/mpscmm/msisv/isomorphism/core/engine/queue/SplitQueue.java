/*
 * Pairs target objects with relation objects by master quantity and splits targets so each result
 * row matches one relation row. The public split drains a target deque against a relation deque. A
 * target larger than the relation's remaining quantity is cut in two by the private split. The
 * part that matches is kept, and the leftover goes back to the front of the target deque for the
 * next relation. Prices and quantities are recomputed, calcProportion scales the assigned props,
 * and calcRemain gives the leftover what is not yet allocated. Target rows whose primary key is 0
 * then get new global ids in one batch.
 */
package kd.mpscmm.msisv.isomorphism.core.engine.queue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.mpscmm.msisv.isomorphism.common.consts.MonitorResultLogConst;
import kd.mpscmm.msisv.isomorphism.common.helper.PriceAlgorithmHelper;
import kd.mpscmm.msisv.isomorphism.common.util.UnitConvertUtils;
import kd.mpscmm.msisv.isomorphism.core.config.vo.BillAssignConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.MasterQtyPropConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.RelationObjectConfig;
import kd.mpscmm.msisv.isomorphism.core.engine.assign.AbstractPropAssigner;
import kd.mpscmm.msisv.isomorphism.core.engine.assign.AccumulateAssigner;
import kd.mpscmm.msisv.isomorphism.core.engine.assign.CumulateAssigner;
import kd.mpscmm.msisv.isomorphism.core.engine.assign.ProportionSplitAssigner;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.IntegrationObject;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.SplitIntegrationObject;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.SplitResultObject;
import kd.mpscmm.msisv.isomorphism.core.engine.pipeline.ListenerPushPipeline;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;

/**
 * 功能描述:拆分处理队列
 */
public class SplitQueue {

    private static final Log log = LogFactory.getLog(ListenerPushPipeline.class);

    /**
     * Same as the five-argument split, with no per-entry remaining quantities, so each relation
     * object uses its own master quantity as what is left.
     */
    public static SplitResultObject split(RelationObjectConfig relationObjectConfig,
                                          List<IntegrationObject> relationIntegrationObjects,
                                          List<IntegrationObject> targetIntegrationObjects,
                                          boolean isRelationUpdate) {
        return SplitQueue.split(relationObjectConfig, relationIntegrationObjects, targetIntegrationObjects,
                isRelationUpdate, Collections.emptyMap());
    }

    /**
     * Each relation object is polled once and never put back. Only a target leftover is re-queued.
     * When relations run out and isRelationUpdate is false, the remaining targets are not added to
     * the result.
     */
    public static SplitResultObject split(RelationObjectConfig relationObjectConfig,
                                          List<IntegrationObject> relationIntegrationObjects,
                                          List<IntegrationObject> targetIntegrationObjects,
                                          boolean isRelationUpdate,
                                          Map<Long, BigDecimal> entryPkMasterQty) {
        log.info("开始执行拆分");
        // A null map is treated as empty, so each relation falls back to its own master quantity.
        if (null == entryPkMasterQty) {
            entryPkMasterQty = Collections.emptyMap();
        }
        SplitResultObject splitResultObject = new SplitResultObject();
        MasterQtyPropConfig masterQtyPropConfig = relationObjectConfig.getMasterQtyPropConfig();
        String targetMasterQtyPropName = masterQtyPropConfig.getTargetBillMasterQtyPropName();
        String relationMasterQtyPropName = masterQtyPropConfig.getRelationBillMasterQtyPropName();

        log.info("目标对象.主数量[{}],关联对象.主数量[{}]", targetMasterQtyPropName, relationMasterQtyPropName);

        // Only accumulate, cumulate and proportion-split assigners are kept, so only their props
        // are rescaled when a target is split or over-issued.
        List<BillAssignConfig> billAssignConfigList = relationObjectConfig.getBillAssignConfigList();
        //相关计算属性
        billAssignConfigList = billAssignConfigList.stream().filter(item -> {
            AbstractPropAssigner abstractPropAssigner = AbstractPropAssigner.findAssigner(item.getValueAssigner());
            return abstractPropAssigner instanceof AccumulateAssigner ||
                    abstractPropAssigner instanceof CumulateAssigner ||
                    abstractPropAssigner instanceof ProportionSplitAssigner;
        }).collect(Collectors.toList());

        // Copies of the input lists are used as queues, so the caller's lists are not changed by
        // polling or by addFirst.
        Deque<IntegrationObject> targetQue = new LinkedList<>(targetIntegrationObjects);
        Deque<IntegrationObject> relationQue = new LinkedList<>(relationIntegrationObjects);

        IntegrationObject targetObj;
        while ((targetObj = targetQue.pollFirst()) != null) {
            // In relation-update mode, a target met after the relations are used up is added to
            // the result as it is, without splitting.
            if (isRelationUpdate && relationQue.peekFirst() == null) {
                splitResultObject.addTargetObject(targetObj);
            }
            BigDecimal targetMasterQtyValue = (BigDecimal) targetObj.getPropValue(targetMasterQtyPropName, BigDecimal.ZERO);
            // A zero-quantity target is skipped before any relation is polled, so no relation is
            // used up on it.
            if (targetMasterQtyValue.compareTo(BigDecimal.ZERO) == 0) {
                log.info("目标对象.主数量[{}] == 0", targetMasterQtyPropName);
                continue;
            }
            IntegrationObject relationObj;
            while ((relationObj = relationQue.pollFirst()) != null) {
                BigDecimal oriRelationMasterQtyValue = (BigDecimal) relationObj.getPropValue(relationMasterQtyPropName, BigDecimal.ZERO);
                // A zero relation quantity would be a divisor in the rescale below, so it stops
                // the whole split with a business error.
                if (oriRelationMasterQtyValue.compareTo(BigDecimal.ZERO) == 0) {
                    log.info("关联对象.主数量[{}] == 0, 关联单据编号:{}", relationMasterQtyPropName, relationObj.getBillNo());
                    throw new KDBizException(MonitorResultLogConst.getRelMasterQtyEqualZeroErrorMsg(relationObj.getBillNo()));
                }
                //下推剩余数量
                BigDecimal relRemainQty = entryPkMasterQty.get(relationObj.getEntryPkValue());
                // The remaining quantity is looked up by entry primary key. With no entry, the
                // relation's own quantity is used.
                relRemainQty = ObjectUtils.defaultIfNull(relRemainQty, oriRelationMasterQtyValue);
                // A relation with nothing left is dropped, and the next relation is tried for the
                // same target.
                if (relRemainQty.compareTo(BigDecimal.ZERO) <= 0) {
                    log.info("剩余数量小于等于0，跳过");
                    continue;
                }
                //单位换算
                relationObj = UnitConvertUtils.convertUnit(relationObj, targetObj, masterQtyPropConfig);
                // Read after unit conversion, so this value is in the target's unit.
                // oriRelationMasterQtyValue is still in the relation's own unit.
                BigDecimal relationMasterQtyValue = (BigDecimal) relationObj.getPropValue(relationMasterQtyPropName, BigDecimal.ZERO);
                //关联数量与目标数量符号不一致时, 将关联数量取反
                if (targetMasterQtyValue.signum() != relationMasterQtyValue.signum()) {
                    relationMasterQtyValue = relationMasterQtyValue.negate();
                }
                //剩余数量与目标数量符号不一致时, 将剩余数量取反
                if (targetMasterQtyValue.signum() != relRemainQty.signum()) {
                    relRemainQty = relRemainQty.negate();
                }
                //重计算剩余数量
                // （原先剩余数量为: 数量 - 上次下推数量, 需要根据重算的数量,计算出能够下推的实际数量）
                if (relRemainQty.abs().compareTo(oriRelationMasterQtyValue.abs()) <= 0) {
                    // Converts the remaining quantity into the target's unit by the share left.
                    // For example, original 10, converted 20 and remaining 4 give 20 * 4 / 10 = 8.
                    // When the remaining quantity exceeds the original, it is used unconverted.
                    relRemainQty = relationMasterQtyValue.multiply(relRemainQty.abs())
                            .divide(oriRelationMasterQtyValue.abs(), 10, RoundingMode.HALF_UP);
                }
                // Compared as absolute values, so a negative target (with signs already aligned
                // above) follows the same three cases.
                int compareVal = targetMasterQtyValue.abs().compareTo(relRemainQty.abs());
                //目标对象.主数量 > 关联对象.主数量 = 需拆分
                if (compareVal > 0) {
                    log.info("目标对象.主数量[{}] > 关联对象.主数量[{}],拆分处理,关联单据编号:{}",
                            targetMasterQtyValue, relRemainQty, relationObj.getBillNo());
                    // For example, target 10 and remaining 4 give a piece of 4 paired with this
                    // relation and a leftover of 6.
                    List<IntegrationObject> splitTargetObjects = SplitQueue.split(targetObj,
                            billAssignConfigList, targetMasterQtyPropName, relRemainQty);
                    // The leftover goes to the front so it is matched against the next relation
                    // before any later target.
                    targetQue.addFirst(splitTargetObjects.get(0));
                    splitResultObject.addRelationObject(relationObj);
                    splitResultObject.addTargetObject(splitTargetObjects.get(1));
                    break;
                }
                //目标对象.主数量 == 关联对象.主数量
                if (compareVal == 0) {
                    log.info("目标对象.主数量[{}] == 关联对象.主数量,关联单据编号:{}",
                            targetMasterQtyValue, relationObj.getBillNo());
                    // Exact match: the target keeps its quantity, and only its dependent values
                    // are recomputed.
                    targetObj = PriceAlgorithmHelper.calcAlgorithm(targetObj, targetMasterQtyPropName);
                    splitResultObject.addRelationObject(relationObj);
                    splitResultObject.addTargetObject(targetObj);
                    break;
                }
                //目标对象.主数量 < 关联对象.主数量
                log.info("目标对象.主数量[{}] < 关联对象.主数量[{}],出现超发,关联单据编号:{}",
                        targetMasterQtyValue, relRemainQty, relationObj.getBillNo());

                // 将关联对象校验为通过的对象
                splitResultObject.addRelationObject(relationObj);

                // Over-issue case: the target copy is given the relation's larger remaining
                // quantity. calcProportion then scales the filtered props from the unchanged
                // targetObj.
                IntegrationObject overObj = targetObj.copy(true);
                overObj.setPropValue(targetMasterQtyPropName, relRemainQty);

                //拆分为 超发对象集合
                SplitIntegrationObject proportionObject = calcProportion(new SplitIntegrationObject(targetObj, overObj),
                        billAssignConfigList, targetMasterQtyPropName);
                splitResultObject.addTargetObject(proportionObject);
                // The relation is used up, so the inner loop stops and the next target is taken.
                break;
            }
        }
        //不为空时生成id
        if (CollectionUtils.isNotEmpty(splitResultObject.getTargetObjectList())) {
            // Ids are only needed for target rows; relation objects are left as they are.
            generateIds(splitResultObject);
        }
        return splitResultObject;
    }

    // 为主键为0的目标对象批量生成id
    private static void generateIds(SplitResultObject splitResultObject) {
        // The key is the entry primary key when the object has an entry, otherwise the bill key.
        // Only keys equal to 0 are collected, in list order.
        List<IntegrationObject> todoNewIds = new ArrayList<>(splitResultObject.getTargetObjectList().size());
        for (IntegrationObject integrationObject : splitResultObject.getTargetObjectList()) {
            Long id;
            if (integrationObject.hasEntry()) {
                id = (Long) integrationObject.getEntryPkValue();
            } else {
                id = (Long) integrationObject.getBillPkValue();
            }
            if (0 == id) {
                todoNewIds.add(integrationObject);
            }
        }
        if (CollectionUtils.isEmpty(todoNewIds)) {
            return;
        }
        //生成id
        long[] ids = DB.genGlobalLongIds(todoNewIds.size());
        // ids[i] is given to the i-th collected object. The id goes on the entry object or the
        // bill object, matching where the key was read.
        for (int i = 0; i < todoNewIds.size(); i++) {
            IntegrationObject todoNewId = todoNewIds.get(i);
            if (todoNewId.hasEntry()) {
                todoNewId.getEntryObject().set("id", ids[i]);
            } else {
                todoNewId.getBillObject().set("id", ids[i]);
            }

        }
    }

    /**
     * 拆分操作
     *
     * @param targetObject
     * @param billAssignConfigList
     * @param splitValue
     * @return 返回集合中： 1、剩余不构成同一责任组部分（同一对象）
     * 2、构成同一责任组部分（拆分对象）
     */
    private static List<IntegrationObject> split(IntegrationObject targetObject,
                                                 List<BillAssignConfig> billAssignConfigList,
                                                 String masterQtyPropName,
                                                 BigDecimal splitValue) {
        // When the target is already a piece of an earlier split, its first source is reused.
        // Later pieces then scale from the original values, not from an already rounded piece.
        IntegrationObject originObject;
        if (targetObject instanceof SplitIntegrationObject) {
            originObject = ((SplitIntegrationObject) targetObject).getOriginObject();
        } else {
            originObject = targetObject.copy(true);
        }
        //剩余不构成同一责任组部分
        List<IntegrationObject> list = new ArrayList<>();

        // Taken before the quantity is overwritten below, so it keeps the pre-split values that
        // calcRemain subtracts from.
        IntegrationObject remainObject = targetObject.copy(false);

        //设置主数量
        targetObject.setPropValue(masterQtyPropName, splitValue);
        // 按照拆分出的数量重算(按比例), 得到拆分第一行
        SplitIntegrationObject proportionObject = calcProportion(new SplitIntegrationObject(originObject, targetObject),
                billAssignConfigList, masterQtyPropName);
        //计算剩余行
        remainObject = calcRemain(remainObject, proportionObject, billAssignConfigList, masterQtyPropName);
        // Order matters to the caller: index 0 is the leftover that is re-queued, and index 1 is
        // the piece matched to the relation.
        list.add(remainObject);
        list.add(proportionObject);
        return list;
    }

    /**
     * 计算拆分行:按比例计算
     * <p>
     * 计算公式: 应分配值 = 分配数量(主数量) * 待分配值 / 原单总主数量
     *
     * @param targetObject
     * @param billAssignConfigList
     * @return
     */
    private static SplitIntegrationObject calcProportion(SplitIntegrationObject targetObject,
                                                         List<BillAssignConfig> billAssignConfigList,
                                                         String targetMasterQtyPropName) {
        // Prop values are read from the origin, not from the recomputed target, so each piece is a
        // share of the source values.
        IntegrationObject originObject = targetObject.getOriginObject();

        //数量、金额重算
        targetObject = (SplitIntegrationObject) PriceAlgorithmHelper.calcAlgorithm(targetObject,
                targetMasterQtyPropName);

        // 拆分出来的数量
        BigDecimal targetMasterQty = (BigDecimal) targetObject.getPropValue(targetMasterQtyPropName);
        //原单总主数量
        // 备注:原单可能本身也是个拆分后的对象
        BigDecimal originTargetMasterQty = targetObject.getOriginMasterQty(targetMasterQtyPropName);
        //待分配值按照比例拆分
        for (BillAssignConfig billAssignConfig : billAssignConfigList) {
            String propName = billAssignConfig.getTargetPropName();
            AbstractPropAssigner abstractPropAssigner = AbstractPropAssigner.findAssigner(billAssignConfig.getValueAssigner());
            // Normally the divisor is the origin master quantity that the split object reports.
            // For example, piece 4, origin 10 and amount 100 give 4 * 100 / 10 = 40.
            BigDecimal realTargetMasterQty = originTargetMasterQty;
            //校验：如果拆分的数量大于原单数量
            if (targetMasterQty.abs().compareTo(originTargetMasterQty.abs()) > 0) {
                // 累加/累计算子时, 以拆分出来的数量作为分母
                if (abstractPropAssigner instanceof AccumulateAssigner ||
                        abstractPropAssigner instanceof CumulateAssigner) {
                    // When the piece is larger than the origin (over-issue), accumulate and
                    // cumulate props divide by the piece itself, so they keep the origin value
                    // unchanged. Proportion-split props still scale up with the larger quantity.
                    realTargetMasterQty = targetMasterQty;
                }
            }

            // A missing prop counts as zero, so it is allocated as zero rather than failing.
            BigDecimal targetObjectPropValue = (BigDecimal) originObject.getPropValue(propName, BigDecimal.ZERO);
            //应分配值 = 分配数量(主数量) * 待分配值 / 原单总主数量
            BigDecimal proportionValue = targetMasterQty.multiply(targetObjectPropValue)
                    .divide(realTargetMasterQty, 10, RoundingMode.HALF_UP);
            // 以原金额的小数位数为准,进行精度处理
            Object precisionVal = AbstractPropAssigner.precision(targetObject, propName, proportionValue);
            // The 10-digit quotient is rounded to the prop's own precision before it is stored on
            // the piece.
            targetObject.setPropValue(propName, precisionVal);
        }
        return targetObject;
    }

    /**
     * 计算剩余行
     *
     * @param preValueObject
     * @param proportionObject
     * @param billAssignConfigList
     * @param targetMasterQtyPropName
     * @return
     */
    private static SplitIntegrationObject calcRemain(IntegrationObject preValueObject,
                                                     SplitIntegrationObject proportionObject,
                                                     List<BillAssignConfig> billAssignConfigList,
                                                     String targetMasterQtyPropName) {
        //拆分时产生的,剩余对象
        IntegrationObject remainObject = preValueObject.copy(false);
        // 前一条(本次拆分的原数据)对象的主数量
        BigDecimal preValueMasterQty = (BigDecimal) preValueObject.getPropValue(targetMasterQtyPropName);
        // 本对象(拆分并重算后的数据主数量)
        BigDecimal proportionMasterQty = (BigDecimal) proportionObject.getPropValue(targetMasterQtyPropName);
        // 剩余数量
        remainObject.setPropValue(targetMasterQtyPropName, preValueMasterQty.subtract(proportionMasterQty));

        // Each remainder is the pre-split value minus the rounded piece value, so piece plus
        // remainder equals the pre-split value with no rounding gap. For example, 100 - 40 = 60.
        for (BillAssignConfig billAssignConfig : billAssignConfigList) {
            String propName = billAssignConfig.getTargetPropName();
            //原值
            BigDecimal preValue = (BigDecimal) preValueObject.getPropValue(propName, BigDecimal.ZERO);
            //当前已分配
            BigDecimal proportionValue = (BigDecimal) proportionObject.getPropValue(propName, BigDecimal.ZERO);

            //待分配 = 原值 - 已分配
            BigDecimal remainValue = preValue.subtract(proportionValue);
            // 以原单的小数位数为准,进行精度处理
            Object precisionVal = AbstractPropAssigner.precision(remainObject, propName, remainValue);
            remainObject.setPropValue(propName, precisionVal);
        }
        // The leftover keeps the same first source as the piece, so splitting it again still
        // scales from the original values.
        return new SplitIntegrationObject(proportionObject.getOriginObject(), remainObject);
    }


}

package kd.mpscmm.msisv.isomorphism.core.engine.assign;

/**
 * 按比例拆分(D): 值按主数量的比例拆分, 无需关联对象字段
 */
public class ProportionSplitAssigner extends AbstractPropAssigner {
}

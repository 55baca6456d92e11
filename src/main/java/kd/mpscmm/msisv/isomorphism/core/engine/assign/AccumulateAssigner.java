package kd.mpscmm.msisv.isomorphism.core.engine.assign;

/**
 * 累加(B): 拆分超发时以拆分数量为分母, 值不随数量放大
 */
public class AccumulateAssigner extends AbstractPropAssigner {
}

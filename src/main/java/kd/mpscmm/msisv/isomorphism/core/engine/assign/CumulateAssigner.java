package kd.mpscmm.msisv.isomorphism.core.engine.assign;

/**
 * 累计(C): 拆分超发时以拆分数量为分母, 值不随数量放大
 */
public class CumulateAssigner extends AbstractPropAssigner {
}

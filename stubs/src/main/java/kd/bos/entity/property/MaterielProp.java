// Stand-in for the Kingdee Cosmic platform: a material field (material:<entity>).
package kd.bos.entity.property;

public class MaterielProp extends BasedataProp {

    public MaterielProp(String baseEntityId) {
        super(baseEntityId);
    }
}

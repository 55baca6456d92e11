// Stand-in for the Kingdee Cosmic platform: a basedata field, a reference to an object of its base entity.
package kd.bos.entity.property;

public class BasedataProp extends FieldProp {

    private final String baseEntityId;

    public BasedataProp(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }
}

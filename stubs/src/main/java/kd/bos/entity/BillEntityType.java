// Stand-in for the Kingdee Cosmic platform: the type of a bill ("bill": true in its metadata).
package kd.bos.entity;

public class BillEntityType extends MainEntityType {

    public BillEntityType(String name) {
        super(name);
    }
}

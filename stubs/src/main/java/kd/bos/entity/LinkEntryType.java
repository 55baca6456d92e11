// Stand-in for the Kingdee Cosmic platform: a BOTP link entry (<entry>_lk, or billhead_lk under the bill itself).
package kd.bos.entity;

public class LinkEntryType extends EntryType {

    public LinkEntryType(String name, EntityType parent) {
        super(name, parent);
    }
}

// Stand-in for the Kingdee Cosmic platform: a field of an entity type.
package kd.bos.dataentity.metadata;

import kd.bos.entity.EntityType;

public interface IDataEntityProperty {

    String getName();

    /** The bill, or an EntryType for an entry field. */
    EntityType getParent();
}

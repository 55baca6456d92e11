// Stand-in for the Kingdee Cosmic platform: the rows just added to an entry.
package kd.bos.entity.datamodel.events;

import kd.bos.entity.EntryType;
import kd.bos.entity.datamodel.RowDataEntity;

public class AfterAddRowEventArgs {

    private final EntryType entryProp;
    private final RowDataEntity[] rowDataEntities;

    public AfterAddRowEventArgs(EntryType entryProp, RowDataEntity[] rowDataEntities) {
        this.entryProp = entryProp;
        this.rowDataEntities = rowDataEntities;
    }

    public EntryType getEntryProp() {
        return entryProp;
    }

    public RowDataEntity[] getRowDataEntities() {
        return rowDataEntities;
    }
}

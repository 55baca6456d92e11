// Stand-in for the Kingdee Cosmic platform: finds a field of a type by name; "entry.field" finds the entry's field.
package kd.bos.entity.formula;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;

public class RowDataModel {

    public static IDataEntityProperty findProperty(MainEntityType type, String name) {
        if (name == null) {
            return null;
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            EntryType entry = type.getAllEntities().get(name.substring(0, dot));
            if (entry != null) {
                return entry.findProperty(name.substring(dot + 1));
            }
        }
        return type.findProperty(name);
    }
}

// Stand-in for the Kingdee Cosmic platform: a form's data model (the form runtime in kd.bos.stub implements it).
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    Object getValue(String key);

    Object getValue(String key, int rowIndex);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int rowIndex);

    int createNewEntryRow(String entryKey);

    void deleteEntryData(String entryKey);

    int getEntryCurrentRowIndex(String entryKey);

    /** Holds the propertyChanged events back until endInit. */
    void beginInit();

    void endInit();
}

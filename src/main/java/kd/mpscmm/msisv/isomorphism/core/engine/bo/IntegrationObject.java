/*
 * Wraps a bill together with one of its entry rows, or the bill alone, so callers can read and
 * write properties without knowing which level holds them. The factory methods expand bills into
 * one object per row of the named entry, or one per bill when no entry is named. Property access
 * first strips this entry's "entry." prefix, then uses the row when it has the field and falls
 * back to the bill. copy makes an independent row or bill whose id can be cleared for a new
 * insert.
 */
package kd.mpscmm.msisv.isomorphism.core.engine.bo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 集成对象: 单据的一行分录, 或整张单据
 */
public class IntegrationObject {

    private final DynamicObject billObject;
    private final DynamicObject entryObject;
    /**
     * Null for a whole-bill object; hasEntry is then false and fieldName strips no prefix.
     */
    private final String entryNumber;

    protected IntegrationObject(DynamicObject billObject, DynamicObject entryObject, String entryNumber) {
        this.billObject = billObject;
        this.entryObject = entryObject;
        this.entryNumber = entryNumber;
    }

    /** 每行分录(或每张单据)一个集成对象 */
    public static List<IntegrationObject> create(List<DynamicObject> bills, String entryNumber) {
        List<IntegrationObject> objects = new ArrayList<>();
        for (DynamicObject bill : bills) {
            objects.addAll(create(bill, entryNumber));
        }
        return objects;
    }

    public static List<IntegrationObject> create(DynamicObject bill, String entryNumber) {
        List<IntegrationObject> objects = new ArrayList<>();
        // A blank entry number (null, empty or whitespace) gives exactly one whole-bill object;
        // otherwise a bill with no rows in that entry gives none.
        if (StringUtils.isBlank(entryNumber)) {
            objects.add(new IntegrationObject(bill, null, null));
            return objects;
        }
        for (DynamicObject entry : bill.getDynamicObjectCollection(entryNumber)) {
            objects.add(new IntegrationObject(bill, entry, entryNumber));
        }
        return objects;
    }

    public DynamicObject getBillObject() {
        return billObject;
    }

    /** 分录行, 整单时为空 */
    public DynamicObject getEntryObject() {
        return entryObject;
    }

    public boolean hasEntry() {
        return entryObject != null;
    }

    /** 分录标识, 整单时为单据实体标识 */
    public String getEntryNumber() {
        // For a whole-bill object this returns the bill's entity name, so callers get a usable key
        // at either level.
        return hasEntry() ? entryNumber : billObject.getDataEntityType().getName();
    }

    public Object getBillPkValue() {
        return billObject.getPkValue();
    }

    /** 分录行id, 整单时为单据id */
    public Object getEntryPkValue() {
        return hasEntry() ? entryObject.getPkValue() : billObject.getPkValue();
    }

    public String getBillNo() {
        return billObject.getString("billno");
    }

    public Object getPropValue(String propName) {
        // Example: for entry "billentry", "billentry.qty" reads qty from the row, while "billno",
        // absent on the row, is read from the bill.
        return owner(propName).get(fieldName(propName));
    }

    public Object getPropValue(String propName, Object defaultValue) {
        Object value = getPropValue(propName);
        return value == null ? defaultValue : value;
    }

    public void setPropValue(String propName, Object value) {
        owner(propName).set(fieldName(propName), value);
    }

    /** 复制: 分录行深复制(单据共用), 整单时深复制单据; keepPk 为否时主键为0, 待生成 */
    public IntegrationObject copy(boolean keepPk) {
        // A base64 round trip produces a copy that shares no nested objects with the source. For a
        // row, the copy still refers to the original bill but is not added to that bill's entry
        // collection.
        DynamicObject copied = (DynamicObject) SerializationUtils.deserializeFromBase64(
                SerializationUtils.serializeToBase64(hasEntry() ? entryObject : billObject));
        if (!keepPk) {
            // With keepPk false the id is set to 0, so the copy does not reuse the source's key.
            copied.set("id", 0L);
        }
        return hasEntry() ? new IntegrationObject(billObject, copied, entryNumber) : new IntegrationObject(copied, null, null);
    }

    /** 字段在分录行上时取分录行, 否则取单据 */
    private DynamicObject owner(String propName) {
        // When the row lacks the field, the bill is used whether or not the bill has it.
        return hasEntry() && entryObject.containsProperty(fieldName(propName)) ? entryObject : billObject;
    }

    /** "分录.字段" 指本分录的字段 */
    private String fieldName(String propName) {
        // Only this object's own entry prefix is stripped; a name prefixed with another entry is
        // looked up as given.
        return hasEntry() && propName.startsWith(entryNumber + ".") ? propName.substring(entryNumber.length() + 1) : propName;
    }
}

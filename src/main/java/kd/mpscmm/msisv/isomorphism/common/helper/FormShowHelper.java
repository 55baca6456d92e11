/*
 * Opens the platform condition editor and field tree with a close callback bound to the plugin and
 * an action id, then writes the returned JSON back into the model. The field tree entries are
 * computed here from metadata and passed under FIELDS. closeCallSetEntryField reads the row index
 * that showEntryColsTreeForm put in the page cache, so it must follow that call on the same page.
 * setOperationItems fills a combo with the operations of the entity chosen in a base data field.
 */
package kd.mpscmm.msisv.isomorphism.common.helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.mpscmm.msisv.isomorphism.common.consts.PropertyDataType;
import kd.mpscmm.msisv.isomorphism.common.util.strategy.FieldSelectStrategy;

/**
 * 弹出平台的条件设置, 字段选择界面, 并回填其结果
 */
public class FormShowHelper {

    /** 平台的条件设置界面, 字段树选择界面, 及其参数 */
    public static final String CONDITION_FORM = "bos_conditionedit";
    public static final String FIELD_TREE_FORM = "bos_fieldtree";
    /**
     * Parameter key for the entity number; newParameter sets it on every form opened here.
     */
    public static final String ENTITY_NUMBER = "entityNumber";
    public static final String CONDITION = "condition";
    /** 字段树的字段: [{key, caption}] */
    public static final String FIELDS = "fields";
    /**
     * Page cache key shared by showEntryColsTreeForm, which writes the row, and
     * closeCallSetEntryField, which reads it back.
     */
    private static final String ROW_INDEX = "fieldTreeRowIndex";

    /** 弹出实体的条件设置界面, 带出当前条件 */
    public static void showFilterForm(AbstractBillPlugIn plugin, IDataModel model, String entityNumber,
                                      String jsonKey, String actionId) {
        // newParameter sets the form id, the entity number and the close callback carrying
        // actionId.
        FormShowParameter parameter = newParameter(plugin, CONDITION_FORM, entityNumber, actionId);
        // Passing the stored condition JSON lets the editor open with the current condition.
        parameter.setCustomParam(CONDITION, model.getValue(jsonKey));
        plugin.getView().showForm(parameter);
    }

    /** 弹出字段树, 列出实体(或其分录 entryKey)中该数据类型的字段 */
    public static void showColsTreeForm(AbstractBillPlugIn plugin, String entityNumber, String entryKey, List<String> excludeFields,
                                        Boolean withSubFields, String actionId, PropertyDataType dataType) {
        // Compares the type name against the enum name; for example QtyProp becomes "Qty",
        // upper-cased "QTY", which matches QTY. A null withSubFields throws NullPointerException
        // when unboxed.
        showFieldTree(plugin, entityNumber, entryKey, property -> MetaHelper.getProDataType(property).toUpperCase().equals(dataType.name()),
                excludeFields, withSubFields, actionId);
    }

    /** 弹出字段树, 列出策略选中的字段; 分录行号存于页面缓存 */
    public static void showEntryColsTreeForm(AbstractBillPlugIn plugin, String entityNumber, int rowIndex, FieldSelectStrategy strategy,
                                             List<String> excludeFields, Boolean withSubFields, String actionId) {
        // The row index is stored as a string, because the page cache holds strings.
        plugin.getPageCache().put(ROW_INDEX, String.valueOf(rowIndex));
        // A null entryKey makes showFieldTree scan the header and every entry.
        showFieldTree(plugin, entityNumber, null, strategy, excludeFields, withSubFields, actionId);
    }

    /** 回填选择的字段: 标识到 keyKey, 名称到 nameKey */
    public static void closeCallSetField(IDataModel model, String returnData, String nameKey, String keyKey) {
        // The returned JSON is one map as built by addField; its key and caption go to separate
        // fields.
        Map<?, ?> field = SerializationUtils.fromJsonString(returnData, Map.class);
        model.setValue(keyKey, field.get("key"));
        model.setValue(nameKey, field.get("caption"));
    }

    /** 回填选择的字段到页面缓存中的分录行 */
    public static void closeCallSetEntryField(IDataModel model, IPageCache pageCache, String returnData, String nameKey, String keyKey) {
        // Parses the row cached by showEntryColsTreeForm, so that call must come first on this
        // page.
        int rowIndex = Integer.parseInt(pageCache.get(ROW_INDEX));
        Map<?, ?> field = SerializationUtils.fromJsonString(returnData, Map.class);
        model.setValue(keyKey, field.get("key"), rowIndex);
        model.setValue(nameKey, field.get("caption"), rowIndex);
    }

    /** 回填条件(CRCondition 的 JSON): JSON 到 jsonKey, 公式到 formulaKey, 公式文本到 filterKey */
    public static void closeCallSetFilter(IDataModel model, IPageCache pageCache, String returnData,
                                          String filterKey, String jsonKey, String formulaKey) {
        // The whole condition JSON is kept in jsonKey, and its expression goes to both formulaKey
        // and filterKey.
        CRCondition condition = SerializationUtils.fromJsonString(returnData, CRCondition.class);
        model.setValue(jsonKey, returnData);
        model.setValue(formulaKey, condition.getExpression());
        model.setValue(filterKey, condition.getExpression());
    }

    /** 下拉列表列出 billKey 所选实体的操作(值: 操作标识, 名称: 操作名称), 未选时为空 */
    public static void setOperationItems(IDataModel model, IFormView view, String billKey, String comboKey) {
        // Starts empty, so with no bill chosen the combo is cleared instead of keeping old items.
        List<ComboItem> items = new ArrayList<>();
        DynamicObject bill = (DynamicObject) model.getValue(billKey);
        if (bill != null) {
            // The bill's "number" names the entity; each operation becomes an item with its name
            // as caption and its key as value.
            MetadataServiceHelper.getDataEntityType(bill.getString("number")).getOperations()
                    .forEach((key, name) -> items.add(new ComboItem(name, key)));
        }
        ComboEdit comboEdit = view.getControl(comboKey);
        comboEdit.setComboItems(items);
    }

    private static FormShowParameter newParameter(AbstractBillPlugIn plugin, String formId, String entityNumber, String actionId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParam(ENTITY_NUMBER, entityNumber);
        parameter.setCloseCallBack(new CloseCallBack(plugin, actionId));
        return parameter;
    }

    /** 字段树: 单据头字段为 "字段", 分录字段为 "分录.字段", 基础资料的字段为 "字段.子字段" */
    private static void showFieldTree(AbstractBillPlugIn plugin, String entityNumber, String entryKey, FieldSelectStrategy strategy,
                                      List<String> excludeFields, boolean withSubFields, String actionId) {
        // Owners are the main entity followed by all its entities; header fields get no prefix. An
        // entry field gets its entry name, e.g. qty in billentry gives "billentry.qty".
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entityNumber);
        List<EntityType> owners = new ArrayList<>(mainEntityType.getAllEntities().values());
        owners.add(0, mainEntityType);
        List<Map<String, String>> fields = new ArrayList<>();
        for (EntityType owner : owners) {
            // With an entryKey, only the entity of that name is scanned, so header fields are left
            // out unless the key names the main entity.
            if (entryKey != null && !entryKey.equals(owner.getName())) {
                continue;
            }
            // Compares by reference, to mark the main entity whose fields go unprefixed.
            String prefix = owner == mainEntityType ? "" : owner.getName() + ".";
            for (FieldProp property : owner.getProperties().values()) {
                String key = prefix + property.getName();
                // The field and its sub-fields are checked separately, so a base data field the
                // strategy rejects can still contribute its sub-fields.
                if (strategy.isSelectable(property)) {
                    addField(fields, key, excludeFields);
                }
                // Sub-fields go one level deep and get the parent key prefixed, e.g.
                // "billentry.material.name".
                if (withSubFields && property instanceof BasedataProp) {
                    MetadataServiceHelper.getDataEntityType(((BasedataProp) property).getBaseEntityId()).getProperties().values()
                            .stream().filter(strategy::isSelectable)
                            .forEach(subProperty -> addField(fields, key + "." + subProperty.getName(), excludeFields));
                }
            }
        }
        FormShowParameter parameter = newParameter(plugin, FIELD_TREE_FORM, entityNumber, actionId);
        parameter.setCustomParam(FIELDS, fields);
        plugin.getView().showForm(parameter);
    }

    private static void addField(List<Map<String, String>> fields, String key, List<String> excludeFields) {
        // Exclusions are matched against the full prefixed key; caption and key are both that key.
        if (!excludeFields.contains(key)) {
            Map<String, String> field = new LinkedHashMap<>();
            field.put("key", key);
            field.put("caption", key);
            fields.add(field);
        }
    }
}

/*
 * Drives the edit form of a monitoring configuration bill that links a monitored object, a target
 * bill and a related object, and that holds a match entry and an assign entry of field pairs.
 * Button clicks open picker forms through FormShowHelper, each tagged with a callback id, and
 * closedCallBack sends the returned data back into the model by that id. propertyChanged clears
 * the hidden key or tag fields that pair with a display field when that field is emptied. It also
 * turns the assign method and negate cells of each assign row on or off by the data type of the
 * chosen field. Replacing an already set target bill asks for confirmation first. confirmCallBack
 * then either wipes everything that depends on the target bill or silently puts the old bill back.
 */
package kd.mpscmm.msisv.isomorphism.form.base;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.mpscmm.msisv.isomorphism.common.consts.PropertyDataType;
import kd.mpscmm.msisv.isomorphism.common.helper.FormShowHelper;
import kd.mpscmm.msisv.isomorphism.common.helper.MetaHelper;
import kd.mpscmm.msisv.isomorphism.common.util.FormUtils;
import kd.mpscmm.msisv.isomorphism.common.util.strategy.AssignEntrySelectStrategy;
import kd.mpscmm.msisv.isomorphism.common.util.strategy.EntrySelectStrategy;
import kd.mpscmm.msisv.isomorphism.common.util.strategy.TypeSelectStrategy;

/**
 * Implements BeforeF7SelectListener so that beforeF7Select can restrict the base-data lists of the
 * monitored object, target bill and related object to bill entities.
 */
public class BaseEditPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        //按钮点击监听
        this.addClickListeners(new String[]{"tarbillfilter", "relateobjfilter", "tarbillmainfield", "relateobjmainfield",
                "relateobjmatchfield", "tarbillassignfield", "relateobjassignfield", "assignmethod"});
        this.addItemClickListeners(new String[]{"tbmain"});
        //基础资料表单F7监听
        FormUtils.addF7Listener(this, "monitorobj", "tarbill", "relateobj");
    }

    @Override
    public void click(EventObject evt) {
        // The monitored-object check runs before the switch, so every registered button does
        // nothing until monitorobj is set, even one that only needs the target bill or related
        // object.
        super.click(evt);
        IDataModel model = this.getModel();
        Control control = (Control) evt.getSource();
        String fieldKey = control.getKey();
        //是否选择了监听对象
        DynamicObject monitorObj = model.getDataEntity().getDynamicObject("monitorobj");
        if (monitorObj == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入监听对象。", "BaseEditPlugin_0", "mpscmm-msisv-isomorphism"));
            return;
        }
        // Each branch opens a picker whose callback id is handled in closedCallBack; the entry
        // branches also pass the control so the current row of the entry can be read.
        switch (fieldKey) {
            case "tarbillfilter":
                //目标单据过滤条件编辑
                clickTarBillFilter(model);
                break;
            case "relateobjfilter":
                //关联对象过滤条件编辑
                clickRelateObjFilter(model);
                break;
            case "tarbillmainfield":
                //目标单据主字段
                clickTarBillMainField(model);
                break;
            case "relateobjmainfield":
                //关联对象主字段
                clickRelateObjMainField(model);
                break;
            case "relateobjmatchfield":
                //关联对象匹配字段
                clickRelateObjMatchField(model, control);
                break;
            case "tarbillassignfield":
                //目标单据赋值字段
                clickTarBillAssignField(model, control);
                break;
            case "relateobjassignfield":
                //关联对象赋值字段
                clickRelateObjAssignField(model, control);
                break;
            default:
                break;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Only the first ChangeData is read, so rowIndex is the changed entry row for entry fields
        // and is ignored by the header handlers.
        super.propertyChanged(e);
        // Skips no-op changes, such as reselecting the same base-data record, so reselecting the
        // current target bill raises no confirmation.
        if (!isChange(e)) {
            return;
        }
        String propertyName = e.getProperty().getName();
        ChangeData[] changeSet = e.getChangeSet();
        int rowIndex = changeSet[0].getRowIndex();
        Object newValue = changeSet[0].getNewValue();
        Object oldValue = changeSet[0].getOldValue();
        switch (propertyName) {
            //目标单据
            case "tarbill":
                // The old value is passed because a confirmation is needed only when a previous
                // target bill existed.
                tarBillChange(oldValue);
                break;
            case "tarbillfilter":
                //目标单据过滤条件
                filterChange(newValue, "tarbillfilterformula_tag", "tarbillfilterjson_tag");
                break;
            case "relateobjfilter":
                //关联对象过滤条件
                filterChange(newValue, "relateobjfilterformula_tag", "relateobjfilterjson_tag");
                break;
            case "tarbillmainfield":
                //目标单据主字段
                fieldChange(newValue, "tarbillmainfieldkey");
                break;
            case "relateobjmainfield":
                //关联对象主字段
                fieldChange(newValue, "relateobjmainfieldkey");
                break;
            case "relateobjmatchfield":
                //关联对象匹配字段
                entryFieldChange(newValue, "relateobjmatchfieldkey", rowIndex);
                break;
            case "tarbillassignfield":
                //目标单据赋值字段
                entryFieldChange(newValue, "tarbillassignfieldkey", rowIndex);
                break;
            // Reacting to the hidden key rather than the display text lets the handler look the
            // field path up in entity metadata to decide which cells of the row are enabled.
            case "tarbillassignfieldkey":
                //目标单据赋值字段Key值
                tarAssignFieldKeyChange(newValue, rowIndex);
                break;
            case "relateobjassignfield":
                //关联对象赋值字段
                entryFieldChange(newValue, "relateobjassignfieldkey", rowIndex);
                break;
            case "relateobjassignfieldkey":
                //关联对象赋值字段Key值
                relateAssignFieldKeyChange(newValue, rowIndex);
                break;
            case "assignmethod":
                //赋值方式
                assignMethodChange(newValue, rowIndex);
                break;
            default:
                break;
        }
    }


    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        // returnData is cast to String, so every picker routed here must return its result as a
        // string.
        super.closedCallBack(evt);

        String actionId = evt.getActionId();
        String returnData = (String) evt.getReturnData();
        IDataModel dataModel = this.getModel();
        IPageCache pageCache = this.getPageCache();
        // A picker closed without a selection returns no data, and the model is then left
        // unchanged.
        if (actionId == null || returnData == null) {
            return;
        }
        switch (actionId) {

            case "tarbillfilterCB":
                //目标单据过滤条件
                FormShowHelper.closeCallSetFilter(dataModel, pageCache, returnData,
                        "tarbillfilter", "tarbillfilterjson_tag", "tarbillfilterformula_tag");
                break;
            case "relateobjfilterCB":
                //关联对象过滤条件
                FormShowHelper.closeCallSetFilter(dataModel, pageCache, returnData,
                        "relateobjfilter", "relateobjfilterjson_tag", "relateobjfilterformula_tag");
                break;
            case "tarbillmainfieldCB":
                //目标单据主字段
                FormShowHelper.closeCallSetField(dataModel, returnData,
                        "tarbillmainfield", "tarbillmainfieldkey");
                break;
            // This action id contains "key", unlike the others; it must stay identical to the id
            // passed in clickRelateObjMainField or the result is dropped.
            case "relateobjmainfieldkeyCB":
                //关联对象主字段
                FormShowHelper.closeCallSetField(dataModel, returnData,
                        "relateobjmainfield", "relateobjmainfieldkey");
                break;
            case "relateobjmatchfieldCB":
                //关联对象匹配字段
                FormShowHelper.closeCallSetEntryField(dataModel, pageCache, returnData,
                        "relateobjmatchfield", "relateobjmatchfieldkey");
                break;
            case "tarbillassignfieldCB":
                //目标单据赋值字段
                FormShowHelper.closeCallSetEntryField(dataModel, pageCache, returnData,
                        "tarbillassignfield", "tarbillassignfieldkey");
                break;
            case "relateobjassignfieldCB":
                //关联对象赋值字段
                FormShowHelper.closeCallSetEntryField(dataModel, pageCache, returnData,
                        "relateobjassignfield", "relateobjassignfieldkey");
                break;
            default:
                break;
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        // Only the "tarbillCB" dialog raised by tarBillChange is handled; by the time it closes,
        // the model already holds the new target bill.
        super.confirmCallBack(evt);
        if (!"tarbillCB".equals(evt.getCallBackId())) {
            return;
        }
        IDataModel model = this.getModel();
        if (MessageBoxResult.Yes == evt.getResult()) {
            //清除页面的目标单据信息
            for (String key : new String[]{"tarbillfilter", "tarbillfilterjson_tag", "tarbillfilterformula_tag", "tarbillmainfield", "tarbillmainfieldkey"}) {
                model.setValue(key, null);
            }
            // Setting each row's target assign key to null fires propertyChanged again, so
            // tarAssignFieldKeyChange resets that row's assign method, related assign field,
            // negate flag and their enablement.
            DynamicObjectCollection assignEntrys = model.getDataEntity(true).getDynamicObjectCollection("assignentry");
            for (int i = 0; i < assignEntrys.size(); i++) {
                model.setValue("tarbillassignfield", null, i);
                model.setValue("tarbillassignfieldkey", null, i);
            }
            // Operation rows depend on the old bill, so all of them are dropped before the
            // operation list is reloaded for the new bill.
            model.deleteEntryData("operateentry");
            FormShowHelper.setOperationItems(model, this.getView(), "tarbill", "operation");
        } else {
            //取消时恢复原目标单据, 不再提示
            Map<?, ?> confirmInfo = SerializationUtils.fromJsonString(evt.getCustomValue(), Map.class);
            // beginInit and endInit stop propertyChanged from running for this setValue, so the
            // restore neither raises the dialog again nor clears anything.
            model.beginInit();
            model.setValue("tarbill", confirmInfo.get("tarbill"));
            model.endInit();
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // Only row 0 is handled here; rows added later are locked in afterAddRow, and both cells
        // stay locked until a target assign field key is set on the row.
        this.getView().setEnable(Boolean.FALSE, 0, new String[]{"assignmethod"});
        this.getView().setEnable(Boolean.FALSE, 0, new String[]{"relateobjassignfield"});
    }

    @Override
    public void afterAddRow(AfterAddRowEventArgs e) {
        // Only assignentry rows are locked, and several rows can arrive in one event, so each row
        // index is handled.
        RowDataEntity[] rows = e.getRowDataEntities();
        String entryName = e.getEntryProp().getName();
        if ("assignentry".equals(entryName)) {
            for (RowDataEntity row : rows) {
                int rowIndex = row.getRowIndex();
                this.getView().setEnable(Boolean.FALSE, rowIndex, new String[]{"assignmethod"});
                this.getView().setEnable(Boolean.FALSE, rowIndex, new String[]{"relateobjassignfield"});
            }
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Operation items are loaded before binding so the operation column reflects the stored
        // target bill.
        FormShowHelper.setOperationItems(this.getModel(), this.getView(), "tarbill", "operation");

        // A missing quickAddNew parameter counts as false; when it is true the monitored object
        // comes from the caller and the field is locked so it cannot be changed.
        Boolean quickAddNew = (Boolean) this.getView().getFormShowParameter().getCustomParam("quickAddNew");
        Object monitorObj = this.getView().getFormShowParameter().getCustomParam("monitorobj");
        if (quickAddNew != null && quickAddNew) {
            this.getModel().setValue("monitorobj", monitorObj);
            this.getView().setEnable(false, "monitorobj");
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        // Enable states are not stored with the bill, so they are rebuilt from the loaded rows
        // each time the form binds.
        super.afterBindData(e);
        //设置控件是否可用
        setViewEnable();
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        // The cast assumes the F7 opens a list form, which holds for the three fields registered
        // in registerListener.
        String propertyName = e.getProperty().getName();
        ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
        DynamicObject monitorObj = this.getModel().getDataEntity().getDynamicObject("monitorobj");
        switch (propertyName) {
            case "monitorobj":
                beforeF7Bill(showParameter);
                break;
            case "tarbill":
            case "relateobj":
                // Cancelling the event stops the list from opening while no monitored object is
                // set.
                if (monitorObj == null) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先输入监听对象。", "BaseEditPlugin_0", "mpscmm-msisv-isomorphism"));
                    e.setCancel(true);
                    return;
                }
                beforeF7Bill(showParameter);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the list filter so that only entities whose modeltype is BillFormModel can be
     * picked.
     */
    private void beforeF7Bill(ListShowParameter showParameter) {
        //单据
        QFilter billFilter = new QFilter("modeltype", "=", "BillFormModel");
        showParameter.getListFilterParameter().setFilter(billFilter);
    }


    /**
     * Needs a target bill because the filter form is built from that bill's number; the callback
     * id must match the case in closedCallBack.
     */
    private void clickTarBillFilter(IDataModel model) {
        DynamicObject targetBill = model.getDataEntity().getDynamicObject("tarbill");
        if (targetBill == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入目标单据。", "RelateUpdateEditPlugin_0", "mpscmm-msisv-isomorphism"));
            return;
        }
        String tarBillNum = targetBill.getString("number");
        FormShowHelper.showFilterForm(this, model, tarBillNum, "tarbillfilterjson_tag", "tarbillfilterCB");
    }

    /**
     * Same as clickTarBillFilter but for the related object, with its own JSON tag and callback
     * id.
     */
    private void clickRelateObjFilter(IDataModel model) {
        DynamicObject relateObj = model.getDataEntity().getDynamicObject("relateobj");
        if (relateObj == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入关联对象。", "BaseEditPlugin_2", "mpscmm-msisv-isomorphism"));
            return;
        }
        String relateObjNum = relateObj.getString("number");
        FormShowHelper.showFilterForm(this, model, relateObjNum, "relateobjfilterjson_tag", "relateobjfilterCB");
    }

    /**
     * The currently stored main-field key is the only entry in the filter list and is added even
     * when blank; the picker result comes back as tarbillmainfieldCB.
     */
    private void clickTarBillMainField(IDataModel model) {

        DynamicObject targetBill = model.getDataEntity().getDynamicObject("tarbill");
        if (targetBill == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入目标单据。", "BaseEditPlugin_1", "mpscmm-msisv-isomorphism"));
            return;
        }
        String tarBillNum = targetBill.getString("number");
        List<String> filterFields = new ArrayList<>(16);
        String billFiled = this.getModel().getDataEntity().getString("tarbillmainfieldkey");
        filterFields.add(billFiled);
        //显示字段选择界面
        FormShowHelper.showColsTreeForm(this, tarBillNum, null, filterFields, Boolean.FALSE,
                "tarbillmainfieldCB", PropertyDataType.QTY);
    }

    private void clickRelateObjMainField(IDataModel model) {

        // Mirrors clickTarBillMainField for the related object; the callback id differs in pattern
        // and must match closedCallBack.
        DynamicObject relateObj = model.getDataEntity().getDynamicObject("relateobj");
        if (relateObj == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入关联对象。", "RelateUpdateEditPlugin_2", "mpscmm-msisv-isomorphism"));
            return;
        }
        String relateObjNum = relateObj.getString("number");
        //字段列表排除已选
        List<String> filterFields = new ArrayList<>(16);
        String billFiled = this.getModel().getDataEntity().getString("relateobjmainfieldkey");
        filterFields.add(billFiled);
        //显示字段选择界面
        FormShowHelper.showColsTreeForm(this, relateObjNum, null, filterFields, Boolean.FALSE,
                "relateobjmainfieldkeyCB", PropertyDataType.QTY);
    }

    private void clickRelateObjMatchField(IDataModel model, Control control) {

        // The row index is taken from the entry's current row so the picked field is written back
        // to the row the user is on.
        int currentRowIndex = control.getModel().getEntryCurrentRowIndex("matchentry");
        DynamicObject relateObj = model.getDataEntity().getDynamicObject("relateobj");
        if (relateObj == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入关联对象。", "RelateUpdateEditPlugin_2", "mpscmm-msisv-isomorphism"));
            return;
        }
        String relateObjNum = relateObj.getString("number");
        List<String> filterFields = new ArrayList<>(16);
        DynamicObjectCollection matchEntrys = this.getModel().getDataEntity(true)
                .getDynamicObjectCollection("matchentry");
        // Every match row's key is collected, blank ones included, so fields already matched on
        // any row can be filtered in the picker.
        for (DynamicObject matchEntry : matchEntrys) {
            String relateMatchField = matchEntry.getString("relateobjmatchfieldkey");
            filterFields.add(relateMatchField);
        }
        //显示字段选择界面
        FormShowHelper.showEntryColsTreeForm(this, relateObjNum, currentRowIndex,
                new EntrySelectStrategy(), filterFields, Boolean.TRUE, "relateobjmatchfieldCB");
    }

    /**
     * Picks a target bill field for the current assign row, leaving out keys already used on other
     * rows and the target main field.
     */
    private void clickTarBillAssignField(IDataModel model, Control control) {
        int currentRowIndex = control.getModel().getEntryCurrentRowIndex("assignentry");
        DynamicObject tarBill = model.getDataEntity().getDynamicObject("tarbill");
        if (tarBill == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入目标单据。", "BaseEditPlugin_1", "mpscmm-msisv-isomorphism"));
            return;
        }
        String tarBillNum = tarBill.getString("number");
        List<String> filterFields = new ArrayList<>(16);
        DynamicObjectCollection assignEntrys = this.getModel().getDataEntity(true)
                .getDynamicObjectCollection("assignentry");
        // Example: rows holding "a" and an empty key, with main field "m", give the filter list
        // ["a", "m"]; blank keys are skipped.
        for (DynamicObject assignEntry : assignEntrys) {
            String tarAssignField = assignEntry.getString("tarbillassignfieldkey");
            if (StringUtils.isNotBlank(tarAssignField)) {
                filterFields.add(tarAssignField);
            }
        }
        //目标主字段
        String tarMainField = this.getModel().getDataEntity().getString("tarbillmainfieldkey");
        if (StringUtils.isNotBlank(tarMainField)) {
            filterFields.add(tarMainField);
        }
        //显示字段选择界面
        FormShowHelper.showEntryColsTreeForm(this, tarBillNum, currentRowIndex,
                new AssignEntrySelectStrategy(), filterFields, Boolean.FALSE, "tarbillassignfieldCB");
    }

    /**
     * Picks a related object field for the current assign row, limited by the type of the target
     * field already chosen on that row.
     */
    private void clickRelateObjAssignField(IDataModel model, Control control) {
        int currentRowIndex = control.getModel().getEntryCurrentRowIndex("assignentry");
        DynamicObject tarBill = model.getDataEntity().getDynamicObject("tarbill");
        DynamicObject relateObj = model.getDataEntity().getDynamicObject("relateobj");
        if (relateObj == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入关联对象。", "BaseEditPlugin_2", "mpscmm-msisv-isomorphism"));
            return;
        }
        String relateObjNum = relateObj.getString("number");
        List<String> filterFields = new ArrayList<>(16);
        //获取目标单据的当前字段属性
        String tarAssignField = (String) this.getModel().getValue("tarbillassignfieldkey", currentRowIndex);
        // The target assign field must be chosen first, because its property decides which related
        // fields the strategy allows.
        if (StringUtils.isBlank(tarAssignField)) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入目标单据赋值字段。", "BaseEditPlugin_5", "mpscmm-msisv-isomorphism"));
            return;
        }
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(tarBill.getString("number"));
        // A dotted key keeps only its last segment, so "e.f" is looked up as "f" on the target
        // bill's entity type.
        String[] fields = tarAssignField.split("\\.");
        if (fields.length > 1) {
            tarAssignField = fields[fields.length - 1];
        }
        IDataEntityProperty property = dataEntityType.findProperty(tarAssignField);
        TypeSelectStrategy selectStrategy = new TypeSelectStrategy(property, tarAssignField);
        DynamicObjectCollection assignEntrys = this.getModel().getDataEntity(true)
                .getDynamicObjectCollection("assignentry");
        for (DynamicObject assignEntry : assignEntrys) {
            // Related keys used on any assign row are passed as filter fields, blank keys skipped.
            String relateAssignField = assignEntry.getString("relateobjassignfieldkey");
            if (StringUtils.isNotBlank(relateAssignField)) {
                filterFields.add(relateAssignField);
            }
        }
        //显示字段选择界面
        FormShowHelper.showEntryColsTreeForm(this, relateObjNum, currentRowIndex, selectStrategy,
                filterFields, Boolean.TRUE, "relateobjassignfieldCB");
    }

    /**
     * With no previous bill there is nothing to clear, so only the operation items are reloaded;
     * otherwise the old primary key goes to the dialog as JSON for confirmCallBack to restore.
     */
    private void tarBillChange(Object oldValue) {
        if (oldValue != null) {
            DynamicObject oldTarBill = (DynamicObject) oldValue;
            // 缓存原单据ID
            Map<Object, Object> confirmInfo = new HashMap<>(16);
            confirmInfo.put("tarbill", oldTarBill.getPkValue());
            //提示是否清除当前页面信息
            String msg = ResManager.loadKDString("切换目标单据将清除页面的目标单据信息，确认是否继续操作？",
                    "BaseEditPlugin_4", "mpscmm-msisv-isomorphism");

            ConfirmCallBackListener callBackListener = new ConfirmCallBackListener("tarbillCB", this);
            this.getView().showConfirm(msg, null, MessageBoxOptions.OKCancel, ConfirmTypes.Default, callBackListener,
                    null, SerializationUtils.toJsonString(confirmInfo));
        } else {
            // 设置目标单据的操作

            FormShowHelper.setOperationItems(this.getModel(), this.getView(), "tarbill", "operation");
        }
    }

    private void filterChange(Object newValue, String filterFormula, String filterJson) {

        // Only the blank case is handled: emptying the display text clears both hidden tags so no
        // stale filter condition is kept with the bill.
        if (StringUtils.isBlank(newValue)) {
            this.getModel().setValue(filterFormula, null);
            this.getModel().setValue(filterJson, null);
        }
    }

    private void fieldChange(Object newValue, String filedKey) {
        if (StringUtils.isBlank(newValue)) {
            // Keeps the hidden key empty whenever its display field is emptied.
            this.getModel().setValue(filedKey, null);
        }
    }

    private void entryFieldChange(Object newValue, String filedKey, int rowIndex) {
        if (StringUtils.isBlank(newValue)) {
            // The row form of fieldChange, clearing the key on the same entry row.
            this.getModel().setValue(filedKey, null, rowIndex);
        }
    }

    /**
     * A blank key resets the row to defaults: assign method "A", no related field, negate off but
     * enabled, with method and related field locked. Setting the related field to null fires
     * propertyChanged again and clears its key as well.
     */
    private void tarAssignFieldKeyChange(Object newValue, int rowIndex) {
        if (StringUtils.isBlank(newValue)) {
            this.getModel().setValue("assignmethod", "A", rowIndex);
            this.getModel().setValue("relateobjassignfield", null, rowIndex);
            this.getModel().setValue("isnegate", Boolean.FALSE, rowIndex);
            this.getView().setEnable(Boolean.FALSE, rowIndex, new String[]{"assignmethod"});
            this.getView().setEnable(Boolean.FALSE, rowIndex, new String[]{"relateobjassignfield"});
            this.getView().setEnable(Boolean.TRUE, rowIndex, new String[]{"isnegate"});
        } else {
            // With a key set, the related field is unlocked, but the assign method is checked only
            // when a target bill exists to look the field up in.
            DynamicObject tarBill = this.getModel().getDataEntity().getDynamicObject("tarbill");
            if (tarBill != null) {
                String tarBillNum = tarBill.getString("number");
                //设置赋值方式是否可用
                this.setAssignMethodEnable(newValue, rowIndex, tarBillNum);
            }
            this.getView().setEnable(Boolean.TRUE, rowIndex, new String[]{"relateobjassignfield"});
        }
    }

    private void relateAssignFieldKeyChange(Object newValue, int rowIndex) {

        // Negate enablement follows the data type of the chosen related field, looked up in the
        // related object's metadata.
        DynamicObject relateObj = this.getModel().getDataEntity().getDynamicObject("relateobj");
        if (relateObj != null) {
            String relateObjNum = relateObj.getString("number");
            //设置赋值取反是否可用
            this.setNegateEnable(newValue, rowIndex, relateObjNum);
        }
    }


    private void assignMethodChange(Object newValue, int rowIndex) {

        // Method "D" clears and locks the row's related assign field; any other value, null
        // included, unlocks it.
        if ("D".equals(newValue)) {
            this.getModel().setValue("relateobjassignfield", null, rowIndex);
            this.getModel().setValue("relateobjassignfieldkey", null, rowIndex);
            this.getView().setEnable(Boolean.FALSE, rowIndex, new String[]{"relateobjassignfield"});
        } else {
            this.getView().setEnable(Boolean.TRUE, rowIndex, new String[]{"relateobjassignfield"});
        }
    }

    /**
     * Needs both the target bill and the related object; if either is missing no row is touched
     * and the defaults from creation or row adding stay.
     */
    private void setViewEnable() {
        DynamicObject tarBill = this.getModel().getDataEntity().getDynamicObject("tarbill");
        if (tarBill == null) {
            return;
        }
        String tarBillNum = tarBill.getString("number");
        DynamicObject relateObj = this.getModel().getDataEntity().getDynamicObject("relateobj");
        if (relateObj == null) {
            return;
        }
        String relateObjNum = relateObj.getString("number");
        DynamicObjectCollection assignEntrys = this.getModel().getDataEntity()
                .getDynamicObjectCollection("assignentry");
        // Per row, the assign method is checked first, then the method's lock on the related
        // field, then negate, since a locked method is forced to "A" before assignMethodChange
        // reads the row's stored value.
        for (int i = 0; i < assignEntrys.size(); i++) {
            DynamicObject assignEntry = assignEntrys.get(i);
            Object tarAssignFiled = assignEntry.get("tarbillassignfieldkey");
            //设置赋值方式是否可用
            this.setAssignMethodEnable(tarAssignFiled, i, tarBillNum);
            Object assignMethod = assignEntry.get("assignmethod");
            this.assignMethodChange(assignMethod, i);
            Object relateAssignField = assignEntry.get("relateobjassignfieldkey");
            //设置赋值取反是否可用
            this.setNegateEnable(relateAssignField, i, relateObjNum);
        }
    }

    /**
     * An unknown type leaves negate enabled; a non-numeric type forces it false and locks it; a
     * numeric type enables it.
     */
    private void setNegateEnable(Object newValue, int rowIndex, String billNum) {
        String fieldDataType = getFieldDataType(newValue, billNum);
        if (fieldDataType == null || StringUtils.isBlank(fieldDataType)) {
            this.getView().setEnable(Boolean.TRUE, rowIndex, new String[]{"isnegate"});
            return;
        }

        // The number types are joined into their bracketed list text and the upper-cased type is
        // matched as a substring of it, so a type name that is part of a listed name also counts
        // as numeric.
        String numberType = Arrays.toString(PropertyDataType.getNumberType());
        if (!numberType.contains(fieldDataType.toUpperCase())) {
            this.getModel().setValue("isnegate", Boolean.FALSE, rowIndex);
            this.getView().setEnable(Boolean.FALSE, rowIndex, new String[]{"isnegate"});
        } else {
            this.getView().setEnable(Boolean.TRUE, rowIndex, new String[]{"isnegate"});
        }
    }

    /**
     * Unlike setNegateEnable, an unknown type leaves the row's enablement as it was; a non-numeric
     * type forces method "A" and locks it.
     */
    private void setAssignMethodEnable(Object newValue, int rowIndex, String billnum) {
        String fieldDataType = getFieldDataType(newValue, billnum);
        if (fieldDataType == null || StringUtils.isBlank(fieldDataType)) {
            return;
        }
        String numberType = Arrays.toString(PropertyDataType.getNumberType());
        if (!numberType.contains(fieldDataType.toUpperCase())) {
            this.getModel().setValue("assignmethod", "A", rowIndex);
            this.getView().setEnable(Boolean.FALSE, rowIndex, new String[]{"assignmethod"});
        } else {
            this.getView().setEnable(Boolean.TRUE, rowIndex, new String[]{"assignmethod"});
        }
    }

    /**
     * Splits a dotted key and checks every segment against all fields of the entity; the last
     * matching segment wins, so "e.f" resolves to "f" when both are fields. A null key or no match
     * gives null.
     */
    private String getFieldDataType(Object newValue, String billnum) {
        String proDataType = null;
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(billnum);
        Map<String, IDataEntityProperty> allFields = entityType.getAllFields();
        IDataEntityProperty fieldPro = null;
        if (newValue != null) {
            String[] keys = StringUtils.split(newValue.toString(), ".");
            for (String key : keys) {
                if (allFields.containsKey(key)) {
                    fieldPro = allFields.get(key);
                }
            }
        }
        if (fieldPro != null) {
            proDataType = MetaHelper.getProDataType(fieldPro);
        }
        return proDataType;
    }

    /**
     * Only the first change is compared: base-data values with equal primary keys and decimals
     * equal by compareTo, such as 1.0 and 1.00, count as unchanged; every other pair, null to null
     * included, counts as a change.
     */
    private boolean isChange(PropertyChangedArgs e) {
        ChangeData[] changeSet = e.getChangeSet();
        Object newValue = changeSet[0].getNewValue();
        Object oldValue = changeSet[0].getOldValue();
        if (newValue instanceof DynamicObject && oldValue instanceof DynamicObject) {
            if (((DynamicObject) newValue).getPkValue().equals(((DynamicObject) oldValue).getPkValue())) {
                return false;

            }
        }
        if (newValue instanceof BigDecimal && oldValue instanceof BigDecimal) {
            if (((BigDecimal) newValue).compareTo((BigDecimal) oldValue) == 0) {
                return false;

            }
        }
        return true;

    }
}

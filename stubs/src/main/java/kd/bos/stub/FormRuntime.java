// Stand-in for the Kingdee Cosmic platform: the form runtime. It opens a form, creates the plug-ins that its metadata
// names and raises their events; it is the form's view, model and page cache; it takes the user's actions (click,
// f7, closeForm, answerConfirm) and keeps what the view was told (tips, confirm, enable state, shown form).
package kd.bos.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FormRuntime implements IFormView, IDataModel, IPageCache {

    private final MainEntityType type;
    private final DynamicObject data;
    private final FormShowParameter showParameter = new FormShowParameter();
    private final List<AbstractBillPlugIn> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private String confirmMessage;
    private String confirmCustomValue;
    private ConfirmCallBackListener confirmListener;
    private FormShowParameter shownForm;
    private boolean initializing;

    private FormRuntime(String formId, DynamicObject data) {
        this.type = EntityMetadataCache.getDataEntityType(formId);
        this.data = data == null ? new DynamicObject(type) : data;
    }

    /** Opens the form over a new data entity, or over the stored one of pk where pk is not null. */
    public static FormRuntime open(String formId, Map<String, Object> customParams, Object pk) {
        FormRuntime form = new FormRuntime(formId, pk == null ? null : BusinessDataServiceHelper.loadSingle(pk, formId));
        form.showParameter.setFormId(formId);
        form.showParameter.getCustomParams().putAll(customParams);
        for (String name : form.type.getPlugins()) {
            try {
                AbstractBillPlugIn plugin = (AbstractBillPlugIn) Class.forName(name).getDeclaredConstructor().newInstance();
                plugin.setView(form);
                form.plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new KDException(e, "plug-in " + name + " can't be created");
            }
        }
        EventObject event = new EventObject(form);
        form.plugins.forEach(plugin -> plugin.registerListener(event));
        if (pk == null) {
            form.plugins.forEach(plugin -> plugin.afterCreateNewData(event));
        }
        form.plugins.forEach(plugin -> plugin.beforeBindData(event));
        form.plugins.forEach(plugin -> plugin.afterBindData(event));
        return form;
    }

    /** Clicks a control; an entry field's row becomes its entry's current row. */
    public void click(String key, int rowIndex) {
        FieldProp prop = type.findProperty(key);
        if (prop != null && prop.getParent() instanceof EntryType) {
            currentRows.put(prop.getParent().getName(), rowIndex);
        }
        Control control = getControl(key);
        control.getClickListeners().forEach(plugin -> plugin.click(new EventObject(control)));
    }

    /** Presses F7 on a basedata field: the objects that its list offers, none when a listener cancels it. */
    public List<DynamicObject> f7(String key) {
        BasedataEdit edit = getControl(key);
        BasedataProp prop = (BasedataProp) type.findProperty(key);
        ListShowParameter parameter = new ListShowParameter();
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, prop, parameter);
        edit.getF7Listeners().forEach(listener -> listener.beforeF7Select(event));
        if (event.isCancel()) {
            return Collections.emptyList();
        }
        QFilter filter = parameter.getListFilterParameter().getFilter();
        return Arrays.asList(BusinessDataServiceHelper.load(prop.getBaseEntityId(), "id", filter == null ? new QFilter[0] : filter.toArray()));
    }

    /** Closes the shown form with what it gives back. */
    public void closeForm(Object returnData) {
        CloseCallBack callBack = shownForm.getCloseCallBack();
        callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(callBack.getActionId(), returnData));
    }

    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirmListener;
        confirmMessage = null;
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(listener.getCallBackId(), result, confirmCustomValue));
    }

    public List<String> getTips() {
        return tips;
    }

    /** The confirm shown and not answered yet, if any. */
    public String getConfirmMessage() {
        return confirmMessage;
    }

    /** The enable state last set for the key (row -1 for a header field), null where none was. */
    public Boolean isEnabled(String key, int rowIndex) {
        return enabled.get(key + "#" + rowIndex);
    }

    public FormShowParameter getShownForm() {
        return shownForm;
    }

    @Override
    public IDataModel getModel() {
        return this;
    }

    @Override
    public IPageCache getPageCache() {
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, name -> {
            FieldProp prop = type.findProperty(name);
            return prop instanceof BasedataProp ? new BasedataEdit(name, this)
                    : prop instanceof ComboProp ? new ComboEdit(name, this) : new Control(name, this);
        });
    }

    @Override
    public void showTipNotification(String message) {
        // Only appends the message for getTips; the platform shows a notification on the page
        // instead.
        tips.add(message);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType,
                            ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String customValue) {
        // Keeps only the message, listener and customValue; detail, options, confirmType and
        // buttonNames are ignored, and nothing happens until answerConfirm is called. The platform
        // displays a confirm box built from all of these.
        confirmMessage = message;
        confirmListener = listener;
        confirmCustomValue = customValue;
    }

    @Override
    public void setEnable(Boolean enable, int rowIndex, String... keys) {
        for (String key : keys) {
            // Only records the state under "key#row" for isEnabled; the platform changes the
            // control's enabled state on the page.
            enabled.put(key + "#" + rowIndex, enable);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        setEnable(enable, -1, keys);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForm = parameter;
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, getEntryCurrentRowIndex(type.findProperty(key).getParent().getName()));
    }

    @Override
    public Object getValue(String key, int rowIndex) {
        return owner(type.findProperty(key), rowIndex).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, getEntryCurrentRowIndex(type.findProperty(key).getParent().getName()));
    }

    /** Sets a value (a basedata value given as a pk is loaded) and tells the plug-ins when it changed. */
    @Override
    public void setValue(String key, Object value, int rowIndex) {
        FieldProp prop = type.findProperty(key);
        if (value != null && !(value instanceof DynamicObject) && prop instanceof BasedataProp) {
            value = BusinessDataServiceHelper.loadSingle(value, ((BasedataProp) prop).getBaseEntityId());
        }
        DynamicObject owner = owner(prop, rowIndex);
        Object oldValue = owner.get(key);
        owner.set(key, value);
        if (!initializing && !Objects.equals(oldValue, value)) {
            PropertyChangedArgs args = new PropertyChangedArgs(prop, new ChangeData[]{new ChangeData(rowIndex, oldValue, value)});
            plugins.forEach(plugin -> plugin.propertyChanged(args));
        }
    }

    private DynamicObject owner(FieldProp prop, int rowIndex) {
        return prop.getParent() == type ? data : data.getDynamicObjectCollection(prop.getParent().getName()).get(rowIndex);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        EntryType entryType = type.getAllEntities().get(entryKey);
        DynamicObject row = new DynamicObject(entryType);
        List<DynamicObject> rows = data.getDynamicObjectCollection(entryKey);
        rows.add(row);
        AfterAddRowEventArgs args = new AfterAddRowEventArgs(entryType, new RowDataEntity[]{new RowDataEntity(rows.size() - 1)});
        plugins.forEach(plugin -> plugin.afterAddRow(args));
        return rows.size() - 1;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        data.getDynamicObjectCollection(entryKey).clear();
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    @Override
    public void beginInit() {
        initializing = true;
    }

    @Override
    public void endInit() {
        initializing = false;
    }

    @Override
    public String get(String key) {
        // Reads a plain map held in this object; the platform page cache is kept on the server
        // between requests of the same page.
        return pageCache.get(key);
    }

    @Override
    public void put(String key, String value) {
        pageCache.put(key, value);
    }
}

/*
 * Drives the relation-update edit form, and in one test the push form, through FormRuntime the way
 * a user would. It chooses bills in F7 lists, picks fields in field-tree pickers, fills filter
 * conditions and entry rows, and answers confirmations. Each test starts from the example data and
 * a new form. Helpers read back what a picker offered, the operation combo items and whether a
 * field is enabled, joined with spaces so one string checks a whole list in order.
 */
package kd.mpscmm.msisv.isomorphism;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.stub.*;
import kd.mpscmm.msisv.isomorphism.common.helper.FormShowHelper;

class BaseEditPluginTest {

    private FormRuntime form;

    @BeforeEach
    void openForm() {
        // Emptied first so that records saved by one test do not show up in the next.
        Store.clear();
        DataLoader.load("/example/data.json");
        // A null id opens a new record, while the assign test reopens saved record 502.
        form = FormRuntime.open("msisv_relateupdate", Collections.emptyMap(), null);
    }

    @Test
    void picksTheBillsAndAMainQuantityField() {
        assertEquals("demo_saloutbill demo_purorder demo_purinbill", form.f7("monitorobj").stream()
                .map(bill -> bill.getString("number")).collect(Collectors.joining(" ")));
        // With bill 33 as both target and relation object, the operation combo lists save, submit
        // and audit.
        setObjects(33L);
        assertEquals("save submit audit", operations());
        form.click("tarbillmainfield", -1);
        assertEquals("billentry.qty", offered());
        // Closing the picker with a field's JSON fills both the key field and the caption field,
        // which is why both read billentry.qty.
        form.closeForm(field("billentry.qty"));
        assertEquals("billentry.qty billentry.qty", form.getValue("tarbillmainfieldkey") + " " + form.getValue("tarbillmainfield"));
        form.click("tarbillmainfield", -1);
        assertEquals("", offered());
        form.setValue("tarbillmainfield", null);
        // Clearing the caption also clears the stored key.
        assertNull(form.getValue("tarbillmainfieldkey"));
    }

    @Test
    void asksForTheObjectsFirst() {
        // A picker opened before its prerequisite leaves a tip instead of a form. In order, the
        // five tips come from the filter click and the target F7 (no monitor object), the main
        // field click (no target bill), the relation main field click (no relation object) and the
        // assign click on a row without a target assign field.
        form.click("relateobjfilter", -1);
        assertTrue(form.f7("tarbill").isEmpty());
        form.setValue("monitorobj", 31L);
        form.click("tarbillmainfield", -1);
        form.click("relateobjmainfield", -1);
        form.setValue("relateobj", 32L);
        form.createNewEntryRow("assignentry");
        form.click("relateobjassignfield", 0);
        assertEquals("[请先输入监听对象。, 请先输入监听对象。, 请先输入目标单据。, 请先输入关联对象。, 请先输入目标单据赋值字段。]", form.getTips().toString());
    }

    @Test
    void entryFieldTreesListWhatTheirStrategiesLetThrough() {
        setObjects(33L);
        form.setValue("tarbillmainfieldkey", "billentry.qty");
        form.createNewEntryRow("matchentry");
        form.createNewEntryRow("matchentry");
        // Row 1 of two rows, so the pick should land only on the clicked row while row 0 keeps an
        // empty key.
        form.click("relateobjmatchfield", 1);
        String offered = offered();
        assertTrue(offered.contains(" billentry.material.masterid ") && offered.contains(" billentry.id "), offered);
        // Link entry fields, whose keys contain _lk, are not offered for matching.
        assertFalse(offered.contains("_lk"), offered);
        form.closeForm(field("billentry.material"));
        assertEquals("billentry.material", form.getValue("relateobjmatchfieldkey", 1));
        assertEquals("", form.getValue("relateobjmatchfieldkey", 0));

        form.createNewEntryRow("assignentry");
        form.click("tarbillassignfield", 0);
        // The tree lists header and entry fields but leaves out billentry.qty, which was set above
        // as the main field.
        assertEquals("billno billstatus remark billentry.material billentry.unit billentry.price billentry.amount billentry.discountamount", offered());
        form.closeForm(field("billentry.discountamount"));
        form.click("relateobjassignfield", 0);
        // Once billentry.discountamount is picked on the target side, the relation side offers
        // only amount and discount amount.
        assertEquals("billentry.amount billentry.discountamount", offered());
        form.closeForm(field("billentry.amount"));
        assertEquals("billentry.amount", form.getValue("relateobjassignfieldkey", 0));
    }

    @Test
    void filtersKeepTheConditionJsonFormulaAndText() {
        setObjects(32L);
        // The stored JSON, here the empty object, is passed to the condition form as its CONDITION
        // parameter.
        form.setValue("relateobjfilterjson_tag", "{}");
        form.click("relateobjfilter", -1);
        assertEquals(FormShowHelper.CONDITION_FORM + " {}", form.getShownForm().getFormId() + " " + form.getShownForm().getCustomParam(FormShowHelper.CONDITION));
        String condition = "{\"filterCondition\": {\"filterRow\": [{\"fieldName\": \"billentry.qty\"}]}, \"expression\": \"qty > 1\"}";
        // The returned JSON is kept whole, while both the formula tag and the visible text take
        // its expression, qty > 1.
        form.closeForm(condition);
        assertEquals(condition + " qty > 1 qty > 1", form.getValue("relateobjfilterjson_tag") + " "
                + form.getValue("relateobjfilterformula_tag") + " " + form.getValue("relateobjfilter"));
        // Blanking the text sets both hidden tags back to null.
        form.setValue("relateobjfilter", "");
        assertEquals("null null", form.getValue("relateobjfilterjson_tag") + " " + form.getValue("relateobjfilterformula_tag"));
    }

    @Test
    void assignRowsEnableTheirMethodAndNegationByFieldType() {
        setObjects(32L);
        form.createNewEntryRow("assignentry");
        // A new row has no target field yet, so the method and the relation field both start
        // disabled.
        assertEquals("false false", enabled("assignmethod", 0) + " " + enabled("relateobjassignfield", 0));
        form.setValue("tarbillassignfieldkey", "billentry.material", 0);
        // A base data target such as material forces method A and keeps the method locked.
        assertEquals("A false", form.getValue("assignmethod", 0) + " " + enabled("assignmethod", 0));
        form.setValue("tarbillassignfieldkey", "billentry.discountamount", 0);
        form.setValue("assignmethod", "D", 0);
        // For an amount target the method opens up, but with method D the relation field stays
        // disabled.
        assertEquals("true false", enabled("assignmethod", 0) + " " + enabled("relateobjassignfield", 0));
        form.setValue("isnegate", true, 0);
        form.setValue("relateobjassignfieldkey", "billentry.material", 0);
        // Choosing material as the relation field unticks the negate flag and locks it.
        assertEquals("false false", form.getValue("isnegate", 0) + " " + enabled("isnegate", 0));

        form = FormRuntime.open("msisv_relateupdate", Collections.emptyMap(), 502L);
        assertEquals("true true true", enabled("assignmethod", 0) + " " + enabled("relateobjassignfield", 0) + " " + enabled("isnegate", 0));
    }

    @Test
    void changingTheTargetBillAsksFirst() {
        setObjects(33L);
        form.setValue("tarbillmainfieldkey", "billentry.qty");
        form.setValue("tarbill", 32L);
        // Cancel rolls the target back to bill 33, keeps the main field and leaves no prompt
        // pending.
        form.answerConfirm(MessageBoxResult.Cancel);
        assertEquals("demo_purinbill billentry.qty", ((DynamicObject) form.getValue("tarbill")).getString("number") + " " + form.getValue("tarbillmainfieldkey"));
        assertNull(form.getConfirmMessage());

        form.createNewEntryRow("operateentry");
        form.setValue("tarbill", 32L);
        // Yes keeps bill 32 and clears what depended on the old target: the main field and the
        // operate rows. The operation combo is rebuilt to save and audit.
        form.answerConfirm(MessageBoxResult.Yes);
        assertNull(form.getValue("tarbillmainfieldkey"));
        assertTrue(form.getDataEntity().getDynamicObjectCollection("operateentry").isEmpty());
        assertEquals("save audit", operations());
    }

    @Test
    void quickAddNewSetsAndLocksTheMonitorObject() {
        Map<String, Object> params = new HashMap<>();
        params.put("quickAddNew", true);
        params.put("monitorobj", 31L);
        // Opened as a quick add with a monitor object id, the push form fills in that bill and
        // disables the field.
        form = FormRuntime.open("msisv_unionpush", params, null);
        assertEquals("demo_saloutbill", ((DynamicObject) form.getValue("monitorobj")).getString("number"));
        assertFalse(form.isEnabled("monitorobj", -1));
    }

    private void setObjects(long targetBill) {
        form.setValue("monitorobj", 31L);
        form.setValue("tarbill", targetBill);
        form.setValue("relateobj", targetBill);
    }

    private String offered() {
        // Reads the FIELDS parameter handed to the picker shown last, a list of maps, and joins
        // each key; an empty list yields an empty string.
        List<?> fields = (List<?>) form.getShownForm().getCustomParam(FormShowHelper.FIELDS);
        return fields.stream().map(field -> ((Map<?, ?>) field).get("key").toString()).collect(Collectors.joining(" "));
    }

    private String operations() {
        return form.<ComboEdit>getControl("operation").getComboItems().stream().map(ComboItem::getValue).collect(Collectors.joining(" "));
    }

    private String enabled(String key, int row) {
        return String.valueOf(form.isEnabled(key, row));
    }

    /**
     * Builds the JSON a field picker returns, using the key as the caption too; the key is
     * inserted without escaping.
     */
    private static String field(String key) {
        return "{\"key\": \"" + key + "\", \"caption\": \"" + key + "\"}";
    }
}

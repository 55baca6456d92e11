/*
 * Runs a console walkthrough over the data loaded from /example/data.json. First it prints the
 * audit listener config of demo_saloutbill and its pipelines. Next it drives the relation update
 * form: a click before and after the base data fields are set, then closing the field tree that
 * opens. Last it matches relation rows by material, splits them against target bill 3001, and
 * operates that bill twice. The listenerConfig read in step 1 feeds step 3, whose first pipeline
 * must be a PushPipelineConfig.
 */
package kd.mpscmm.msisv.isomorphism.example;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.field.ComboEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.DataLoader;
import kd.bos.stub.FormRuntime;
import kd.mpscmm.msisv.isomorphism.common.helper.FormShowHelper;
import kd.mpscmm.msisv.isomorphism.core.config.service.IsvConfigService;
import kd.mpscmm.msisv.isomorphism.core.config.vo.ListenerConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.PipelineConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.PushPipelineConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.RelationObjectConfig;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.IntegrationObject;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.SplitResultObject;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.TargetBillOperator;
import kd.mpscmm.msisv.isomorphism.core.engine.match.BillMatcher;
import kd.mpscmm.msisv.isomorphism.core.engine.operate.BillOperator;
import kd.mpscmm.msisv.isomorphism.core.engine.queue.SplitQueue;
import kd.mpscmm.msisv.isomorphism.core.log.vo.UnionPushRecordObject;

/**
 * The host's part over the platform stand-in (stubs/): sample data, listener configs, the config form, then
 * matching, splitting and operating.
 */
public class IsomorphismExample {

    public static void main(String[] args) throws Exception {
        DataLoader.load("/example/data.json");

        System.out.println("== 1. listener configs of demo_saloutbill / audit");
        // Takes the first config for the bill and operation; an empty list throws
        // IndexOutOfBoundsException here.
        ListenerConfig listenerConfig = IsvConfigService.loadListenerConfig("demo_saloutbill", "audit").get(0);
        System.out.printf("%s %s: %s on %s (entry %s), filter [%s]%n", listenerConfig.getNumber(), listenerConfig.getName(),
                listenerConfig.getOperateName(), listenerConfig.getListenerBizObjectConfig().getBillNumber(),
                listenerConfig.getListenerBizObjectConfig().getEntryNumber(), listenerConfig.getFilterExpression());
        for (PipelineConfig pipeline : listenerConfig.getPipelineConfigs()) {
            System.out.printf("  %s %s %s -> %s%n", pipeline.getPipeType(), pipeline.getPipeNumber(), pipeline.getPipeName(), pipeline.getPipeline());
        }

        System.out.println("== 2. relation update config form");
        FormRuntime form = FormRuntime.open("msisv_relateupdate", Collections.emptyMap(), null);
        // This first click happens while no monitor object is set, so the printed tip and F7 list
        // show what the form offers in that state.
        form.click("tarbillmainfield", -1);
        System.out.println("tip before the monitor object: " + form.getTips() + ", monitor objects offered: "
                + form.f7("monitorobj").stream().map(bill -> bill.getString("number")).collect(Collectors.toList()));
        // Sets the three base data fields by primary key, so the next click on the main field
        // button has a target bill to list fields from.
        form.setValue("monitorobj", 31L);
        form.setValue("tarbill", 33L);
        form.setValue("relateobj", 32L);
        form.click("tarbillmainfield", -1);
        // The field tree gets its entries under FormShowHelper.FIELDS as a list of key/caption
        // maps; showFieldTree builds this list.
        List<?> fields = (List<?>) form.getShownForm().getCustomParam(FormShowHelper.FIELDS);
        System.out.println("main quantity fields offered: " + fields);
        // Closing with the first entry as JSON stands for a user's pick; the value and combo items
        // printed next show what the close callback filled in.
        form.closeForm(SerializationUtils.toJsonString(fields.get(0)));
        System.out.println("tarbillmainfieldkey = " + form.getValue("tarbillmainfieldkey") + ", operations: "
                + form.<ComboEdit>getControl("operation").getComboItems());

        System.out.println("== 3. match, split, operate (union push UP01)");
        // The cast needs index 0 to be a push pipeline; any other type throws ClassCastException.
        PushPipelineConfig pushConfig = (PushPipelineConfig) listenerConfig.getPipelineConfigs().get(0);
        RelationObjectConfig relationConfig = pushConfig.getRelationObjectConfig();
        // Builds integration objects from the billentry rows of sales out bill 1001; they act as
        // source rows for matching and splitting.
        List<IntegrationObject> sourceObjects = IntegrationObject.create(BusinessDataServiceHelper.loadSingle(1001L, "demo_saloutbill"), "billentry");
        // The group key holds only the material of the first source row, so matching uses that
        // single value.
        Map<String, Object> groupKey = Collections.singletonMap("material", sourceObjects.get(0).getPropValue("material"));
        List<IntegrationObject> relationObjects = BillMatcher.match(relationConfig, groupKey, sourceObjects);
        relationObjects.forEach(row -> System.out.printf("matched %s row %s qty %s%n", row.getBillNo(), row.getEntryPkValue(), row.getPropValue("qty")));

        DynamicObject targetBill = BusinessDataServiceHelper.loadSingle(3001L, "demo_purinbill");
        List<IntegrationObject> targetObjects = BillMatcher.matchWithBotp(sourceObjects, IntegrationObject.create(targetBill, "billentry"));
        SplitResultObject result = SplitQueue.split(relationConfig, relationObjects, targetObjects, false);
        List<UnionPushRecordObject> records = new ArrayList<>();
        // Clears the target bill's rows so that the loop below refills billentry with the split
        // rows only.
        targetBill.getDynamicObjectCollection("billentry").clear();
        // Target and relation lists are read with the same index, so the split result pairs them
        // position by position and they must be the same length.
        for (int i = 0; i < result.getTargetObjectList().size(); i++) {
            IntegrationObject target = result.getTargetObjectList().get(i);
            IntegrationObject relation = result.getRelationObjectList().get(i);
            System.out.printf("split row %s: qty %s amount %s discountamount %s <- %s%n", target.getEntryPkValue(),
                    ((BigDecimal) target.getPropValue("qty")).stripTrailingZeros().toPlainString(), target.getPropValue("amount"), target.getPropValue("discountamount"), relation.getBillNo());
            targetBill.getDynamicObjectCollection("billentry").add(target.getEntryObject());
            UnionPushRecordObject record = new UnionPushRecordObject();
            // Each record links the source row, the relation row it was split from, and the new
            // target row.
            record.setSource(BillMatcher.getSrcLink("demo_saloutbill", target));
            record.setRelation(entity(relation));
            record.setTarget(entity(target));
            records.add(record);
        }
        // The operator receives the single target bill, the configured operations and the push
        // records built above.
        TargetBillOperator operator = new TargetBillOperator(Collections.singletonList(targetBill), pushConfig.getOperationConfigList(), records);
        // Both runs use the same business key "BIZ-001" and reload bill 3001 afterwards, so the
        // printed status, row count and record counts show what a repeated run changes.
        for (int run = 1; run <= 2; run++) {
            BillOperator.operate("BIZ-001", listenerConfig, pushConfig, operator);
            DynamicObject stored = BusinessDataServiceHelper.loadSingle(3001L, "demo_purinbill");
            System.out.printf("run %d: %s billstatus %s, %d rows, operations done %d, push records %d%n", run, stored.getString("billno"),
                    stored.getString("billstatus"), stored.getDynamicObjectCollection("billentry").size(),
                    BusinessDataServiceHelper.load("msisv_operatorrecord", "id", new QFilter[0]).length,
                    BusinessDataServiceHelper.load("msisv_unionpushrecord", "id", new QFilter[0]).length);
        }
    }

    /**
     * Turns an integration object into a push record entity: the entity type name comes from its
     * bill's data entity type. The bill and entry keys are cast to Long, so a key of any other
     * type throws ClassCastException.
     */
    private static UnionPushRecordObject.UnionPushEntity entity(IntegrationObject object) {
        UnionPushRecordObject.UnionPushEntity entity = new UnionPushRecordObject.UnionPushEntity();
        entity.setEntityType(object.getBillObject().getDataEntityType().getName());
        entity.setBillId((Long) object.getBillPkValue());
        entity.setEntryId((Long) object.getEntryPkValue());
        return entity;
    }
}

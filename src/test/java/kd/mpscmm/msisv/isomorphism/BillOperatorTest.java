/*
 * Checks BillOperator.operate, which runs a pipeline's operations on target bills held in memory
 * and saves them. Each bill is operated once per business number, and push records and operator
 * records are stored. A failed condition halts that bill's later operations, and a refusal from
 * the platform surfaces as a business exception. Bills are built unsaved with status A, so the
 * stored status shows how far each one got.
 */
package kd.mpscmm.msisv.isomorphism;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.DataLoader;
import kd.bos.stub.Store;
import kd.mpscmm.msisv.isomorphism.core.config.service.IsvConfigService;
import kd.mpscmm.msisv.isomorphism.core.config.vo.*;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.TargetBillOperator;
import kd.mpscmm.msisv.isomorphism.core.engine.operate.BillOperator;
import kd.mpscmm.msisv.isomorphism.core.log.vo.UnionPushRecordObject;

class BillOperatorTest {

    private ListenerConfig listener;

    @BeforeEach
    void loadData() {
        Store.clear();
        DataLoader.load("/example/data.json");
        // The first listener config for audits of demo_saloutbill, shared by all the tests.
        listener = IsvConfigService.loadListenerConfig("demo_saloutbill", "audit").get(0);
    }

    @Test
    void operatesEachTargetBillOncePerBizNoAndRecordsItsPushes() throws Exception {
        PushPipelineConfig push = (PushPipelineConfig) listener.getPipelineConfigs().get(0);
        List<DynamicObject> bills = Arrays.asList(bill(3901L, "", "10"), bill(3902L, "", "10"));
        List<UnionPushRecordObject> records = new ArrayList<>();
        // One push record per bill, holding only the target bill id.
        for (DynamicObject bill : bills) {
            UnionPushRecordObject record = new UnionPushRecordObject();
            record.setTarget(new UnionPushRecordObject.UnionPushEntity());
            record.getTarget().setBillId((Long) bill.getPkValue());
            records.add(record);
        }
        TargetBillOperator operator = new TargetBillOperator(bills, push.getOperationConfigList(), records);
        BillOperator.operate("BIZ-1", listener, push, operator);
        // Both bills ran save, submit and audit and ended in status C.
        assertEquals("C C", status(3901L) + " " + status(3902L));
        assertEquals("[501 UP01 3901, 501 UP01 3902]", Arrays.stream(load("msisv_unionpushrecord")).map(record -> record.get("pipelineid")
                + " " + record.get("pipenumber") + " " + record.get("tarbillid")).collect(Collectors.toList()).toString());

        bills.get(0).set("remark", "changed");
        // With the same business number again, the changed remark is not saved. The six operator
        // records (three operations for two bills) stay six and the two push records stay two, so
        // nothing ran twice.
        BillOperator.operate("BIZ-1", listener, push, operator);
        assertEquals("", BusinessDataServiceHelper.loadSingle(3901L, "demo_purinbill").getString("remark"));
        assertEquals(6, load("msisv_operatorrecord").length);
        assertEquals(2, load("msisv_unionpushrecord").length);

        // A new business number runs everything again: the remark is saved and the operator
        // records double to 12.
        BillOperator.operate("BIZ-2", listener, push, operator);
        assertEquals("changed", BusinessDataServiceHelper.loadSingle(3901L, "demo_purinbill").getString("remark"));
        assertEquals(12, load("msisv_operatorrecord").length);
    }

    @Test
    void aFailedConditionStopsThatBillsLaterOperations() throws Exception {
        // Submit and audit carry the condition but save does not, so bill 3901 passes and is
        // audited while 3902 is saved but stays at A.
        operate(listener.getPipelineConfigs().get(0), "remark == 'go'", bill(3901L, "go", "10"), bill(3902L, "no", "10"));
        assertEquals("C A", status(3901L) + " " + status(3902L));
        // under a relation update every target row must satisfy the condition
        operate(listener.getPipelineConfigs().get(1), "qty > 5", bill(3903L, "", "10", "3"), bill(3904L, "", "10", "6"));
        assertEquals("A C", status(3903L) + " " + status(3904L));
    }

    @Test
    void anOperationThatThePlatformRefusesFails() {
        OperationConfig audit = new OperationConfig();
        audit.setOperationKey("audit");
        TargetBillOperator operator = new TargetBillOperator(Arrays.asList(bill(3901L, "", "1")), Arrays.asList(audit), new ArrayList<>());
        // Audit alone on a bill in status A is refused, and the message starts with the bill
        // number T3901 followed by the reason.
        KDBizException e = assertThrows(KDBizException.class, () -> BillOperator.operate("BIZ-1", listener, listener.getPipelineConfigs().get(0), operator));
        assertEquals("T3901: audit needs billstatus B", e.getMessage());
    }

    private void operate(PipelineConfig pipeline, String condition, DynamicObject... bills) throws Exception {
        List<OperationConfig> operations = new ArrayList<>();
        for (String key : new String[]{"save", "submit", "audit"}) {
            OperationConfig operation = new OperationConfig();
            operation.setOperationKey(key);
            // Save is left without a condition, so every bill is at least saved.
            operation.setConditionExpression("save".equals(key) ? null : condition);
            operations.add(operation);
        }
        BillOperator.operate("BIZ-1", listener, pipeline, new TargetBillOperator(Arrays.asList(bills), operations, new ArrayList<>()));
    }

    /**
     * Builds an unsaved demo_purinbill with number T plus the id, status A and one entry row per
     * quantity string.
     */
    private static DynamicObject bill(long id, String remark, String... quantities) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("demo_purinbill");
        bill.set("id", id);
        bill.set("billno", "T" + id);
        bill.set("billstatus", "A");
        bill.set("remark", remark);
        for (String qty : quantities) {
            DynamicObject row = new DynamicObject(bill.getDataEntityType().getEntries().get("billentry"));
            row.set("qty", new BigDecimal(qty));
            bill.getDynamicObjectCollection("billentry").add(row);
        }
        return bill;
    }

    private static String status(long id) {
        return BusinessDataServiceHelper.loadSingle(id, "demo_purinbill").getString("billstatus");
    }

    private static DynamicObject[] load(String entity) {
        return BusinessDataServiceHelper.load(entity, "id", new QFilter[0]);
    }
}

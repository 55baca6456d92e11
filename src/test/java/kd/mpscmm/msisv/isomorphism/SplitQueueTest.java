/*
 * Checks SplitQueue.split, which divides target rows by main quantity over matched relation rows
 * and assigns values through the configured assigners. As the expected splits show, the fixture is
 * one target row of bill 3001 with quantity 10, amount 100 and discount amount 20. Against it
 * stand one row each from orders 2001 and 2002, with quantities 4 and 6. The relation config comes
 * from the sale-out audit push pipeline.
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
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.DataLoader;
import kd.bos.stub.Store;
import kd.mpscmm.msisv.isomorphism.core.config.service.IsvConfigService;
import kd.mpscmm.msisv.isomorphism.core.config.vo.*;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.IntegrationObject;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.SplitResultObject;
import kd.mpscmm.msisv.isomorphism.core.engine.queue.SplitQueue;

class SplitQueueTest {

    private RelationObjectConfig config;
    private IntegrationObject relation4;
    private IntegrationObject relation6;
    private IntegrationObject target10;
    private List<IntegrationObject> targets;

    @BeforeEach
    void loadData() {
        Store.clear();
        DataLoader.load("/example/data.json");
        config = ((PushPipelineConfig) IsvConfigService.loadListenerConfig("demo_saloutbill", "audit")
                .get(0).getPipelineConfigs().get(0)).getRelationObjectConfig();
        relation4 = row("demo_purorder", 2001L);
        relation6 = row("demo_purorder", 2002L);
        target10 = row("demo_purinbill", 3001L);
        targets = Collections.singletonList(target10);
    }

    @Test
    void splitsATargetRowAgainstTwoRelationRows() {
        // 10 splits into 4 and 6: amount 100 gives 40 and 60, and discount 20 gives 8 and 12.
        SplitResultObject result = SplitQueue.split(config, Arrays.asList(relation4, relation6), targets, false);
        assertEquals("4 40.00 8.00|6 60.00 12.00", values(result.getTargetObjectList(), "qty", "amount", "discountamount"));
        // The first piece keeps the original entry id 3101, and the second gets a new id above
        // 1,000,000,000.
        assertEquals(3101L, result.getTargetObjectList().get(0).getEntryPkValue());
        assertTrue((Long) result.getTargetObjectList().get(1).getEntryPkValue() > 1_000_000_000L);
        assertEquals(Arrays.asList(relation4, relation6), result.getRelationObjectList());
    }

    @Test
    void equalQuantitiesPairAndOverIssueTakesTheRelationQuantity() {
        relation6.setPropValue("qty", new BigDecimal("10"));
        // When the relation quantity equals the target's, the target row comes back as the same
        // entry object, with no split.
        SplitResultObject equal = SplitQueue.split(config, Collections.singletonList(relation6), targets, false);
        assertEquals(1, equal.getTargetObjectList().size());
        assertSame(target10.getEntryObject(), equal.getTargetObjectList().get(0).getEntryObject());

        BillAssignConfig accumulate = new BillAssignConfig();
        accumulate.setTargetPropName("amount");
        accumulate.setValueAssigner("B");
        // Adds a B rule on amount next to the existing first rule.
        config.setBillAssignConfigList(Arrays.asList(config.getBillAssignConfigList().get(0), accumulate));
        relation6.setPropValue("qty", new BigDecimal("12"));
        SplitResultObject over = SplitQueue.split(config, Collections.singletonList(relation6), targets, false);
        // Over-issue, 12 against 10: the row takes the relation's 12, the amount under B stays
        // 100, and the discount scales as 20 × 12 / 10 = 24.
        assertEquals("12 100.00 24.00", values(over.getTargetObjectList(), "qty", "amount", "discountamount"));
    }

    @Test
    void takesOnlyTheRemainingQuantityAndSkipsRowsWithNoneLeft() {
        Map<Long, BigDecimal> remaining = new HashMap<>();
        remaining.put(2101L, new BigDecimal("3"));
        remaining.put(2201L, BigDecimal.ZERO);
        // Remaining quantities keyed by relation entry id: 3 left on 2101 and none on 2201.
        SplitResultObject result = SplitQueue.split(config, Arrays.asList(relation4, relation6), targets, false, remaining);
        assertEquals("3 30.00 6.00", values(result.getTargetObjectList(), "qty", "amount", "discountamount"));
        // Only 3 of the target's 10 is taken (amount 30, discount 6), and the relation row with
        // nothing left is dropped.
        assertEquals(Collections.singletonList(relation4), result.getRelationObjectList());
    }

    @Test
    void aRelationRowWithoutQuantityIsRefused() {
        relation4.setPropValue("qty", BigDecimal.ZERO);
        KDBizException e = assertThrows(KDBizException.class,
                () -> SplitQueue.split(config, Collections.singletonList(relation4), targets, false));
        assertTrue(e.getMessage().contains("CGDD-001"));
    }

    @Test
    void aRelationRowInAnotherUnitIsTakenInTheTargetsUnitWithTheTargetsSign() {
        relation4.setPropValue("unit", BusinessDataServiceHelper.loadSingle(2L, "bd_measureunits"));
        relation4.setPropValue("qty", new BigDecimal("0.004"));
        // 0.004 in unit 2 comes out as 4 in the target's unit 1, so the split is again 4 and 6.
        // The relation row itself is rewritten to 4 in unit 1.
        SplitResultObject result = SplitQueue.split(config, Arrays.asList(relation4, relation6), targets, false);
        assertEquals("4|6", values(result.getTargetObjectList(), "qty"));
        assertEquals("4|6", values(result.getRelationObjectList(), "qty"));
        assertEquals(1L, ((DynamicObject) result.getRelationObjectList().get(0).getPropValue("unit")).getPkValue());

        IntegrationObject negative = row("demo_purinbill", 3001L);
        negative.setPropValue("qty", new BigDecimal("-10"));
        config.getBillAssignConfigList().get(0).setValueAssigner("B");
        result = SplitQueue.split(config, Collections.singletonList(relation4), Collections.singletonList(negative), false);
        // Against a target of -10 the piece takes the target's sign, -4, and the B rule gives a
        // discount of 8.00.
        assertEquals("-4 8.00", values(result.getTargetObjectList(), "qty", "discountamount"));
    }

    @Test
    void aRelationUpdateKeepsTheTargetRowWhenNoRelationRowIsLeft() {
        // With the update flag true and no relation rows, the target list comes back unchanged.
        SplitResultObject result = SplitQueue.split(config, Collections.emptyList(), targets, true);
        assertEquals(targets, result.getTargetObjectList());
    }

    private static IntegrationObject row(String entity, long billId) {
        // The first billentry row of the given bill.
        return IntegrationObject.create(BusinessDataServiceHelper.loadSingle(billId, entity), "billentry").get(0);
    }

    private static String values(List<IntegrationObject> rows, String... props) {
        return rows.stream().map(row -> Arrays.stream(props).map(prop -> {
            BigDecimal value = (BigDecimal) row.getPropValue(prop);
            // Quantities drop trailing zeros while other values keep their scale, so amounts read
            // as 40.00; props are joined by spaces and rows by |.
            return "qty".equals(prop) ? value.stripTrailingZeros().toPlainString() : value.toPlainString();
        }).collect(Collectors.joining(" "))).collect(Collectors.joining("|"));
    }
}

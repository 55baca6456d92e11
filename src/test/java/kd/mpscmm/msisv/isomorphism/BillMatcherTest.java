/*
 * Checks BillMatcher against the example data. It matches relation rows by configured
 * source-to-relation properties, matches whole bills, and turns a missing matcher list into a
 * business exception. It also keeps only the target rows linked to the source through link
 * entries, with getSrcLink giving each row's source. In every test the source side is the
 * billentry rows of sale-out bill 1001.
 */
package kd.mpscmm.msisv.isomorphism;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.DataLoader;
import kd.bos.stub.Store;
import kd.mpscmm.msisv.isomorphism.common.consts.MonitorResultLogConst;
import kd.mpscmm.msisv.isomorphism.core.config.service.IsvConfigService;
import kd.mpscmm.msisv.isomorphism.core.config.vo.*;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.IntegrationObject;
import kd.mpscmm.msisv.isomorphism.core.engine.match.BillMatcher;
import kd.mpscmm.msisv.isomorphism.core.log.vo.UnionPushRecordObject;

class BillMatcherTest {

    private List<IntegrationObject> sourceRows;

    @BeforeEach
    void loadData() {
        Store.clear();
        DataLoader.load("/example/data.json");
        // One IntegrationObject per billentry row of bill 1001.
        sourceRows = IntegrationObject.create(BusinessDataServiceHelper.loadSingle(1001L, "demo_saloutbill"), "billentry");
    }

    @Test
    void matchesRelationRowsOfSeveralBillsOnTheMaterialsMaster() {
        RelationObjectConfig config = ((PushPipelineConfig) IsvConfigService.loadListenerConfig("demo_saloutbill", "audit")
                .get(0).getPipelineConfigs().get(0)).getRelationObjectConfig();
        Object purchaseInfo = sourceRows.get(0).getPropValue("material");
        // Matching by the first row's material finds one row in each of the orders CGDD-001 (entry
        // 2101) and CGDD-002 (entry 2201).
        List<IntegrationObject> rows = BillMatcher.match(config, Collections.singletonMap("material", purchaseInfo), sourceRows);
        assertEquals("CGDD-001:2101 CGDD-002:2201", rows.stream().map(row -> row.getBillNo() + ":" + row.getEntryPkValue()).collect(Collectors.joining(" ")));
        // a master id given as it is matches the same rows, through the material's business info
        assertEquals(2, BillMatcher.match(config, Collections.singletonMap("material", 11L), sourceRows).size());
    }

    @Test
    void matchesWholeBillsOrNothingAndWrapsFailures() {
        RelationObjectConfig config = new RelationObjectConfig();
        // No entry number is given, so the relation side is matched as whole bills.
        config.setRelationBizObjectConfig(new BizObjectConfig("demo_purorder", null));
        MatcherPropConfig prop = new MatcherPropConfig();
        prop.setSourcePropName("no");
        prop.setRelationPropName("billno");
        config.setMatcherPropConfigList(Collections.singletonList(prop));
        // The source value under key no is compared with each order's billno.
        List<IntegrationObject> bills = BillMatcher.match(config, Collections.singletonMap("no", "CGDD-002"), sourceRows);
        assertEquals(1, bills.size());
        // A whole-bill match reports the bill id, 2002, as its entry key.
        assertEquals(2002L, bills.get(0).getEntryPkValue());
        // No match gives an empty list, not an error.
        assertTrue(BillMatcher.match(config, Collections.singletonMap("no", "NONE"), sourceRows).isEmpty());

        config.setMatcherPropConfigList(null);
        // A null matcher list fails with the standard match-fail message.
        KDBizException e = assertThrows(KDBizException.class, () -> BillMatcher.match(config, Collections.emptyMap(), sourceRows));
        assertEquals(MonitorResultLogConst.getMatchFailMsg(), e.getMessage());
    }

    @Test
    void keepsTheTargetRowsLinkedToTheSourceAndGivesTheirLink() {
        DynamicObject target = BusinessDataServiceHelper.loadSingle(3001L, "demo_purinbill");
        // An extra row, 3102, is added to bill 3001 without any link entry, and it is dropped.
        DynamicObject unlinked = new DynamicObject(target.getDataEntityType().getEntries().get("billentry"));
        unlinked.set("id", 3102L);
        target.getDynamicObjectCollection("billentry").add(unlinked);
        List<IntegrationObject> targetRows = IntegrationObject.create(target, "billentry");

        List<IntegrationObject> linked = BillMatcher.matchWithBotp(sourceRows, targetRows);
        assertEquals(1, linked.size());
        assertEquals(3101L, linked.get(0).getEntryPkValue());
        UnionPushRecordObject.UnionPushEntity link = BillMatcher.getSrcLink("demo_saloutbill", linked.get(0));
        assertEquals("demo_saloutbill 1001 1101", link.getEntityType() + " " + link.getBillId() + " " + link.getEntryId());
        // A row without a source link yields null.
        assertNull(BillMatcher.getSrcLink("demo_saloutbill", targetRows.get(1)));
    }

    @Test
    void wholeBillsAreLinkedThroughTheBillheadLinkEntry() {
        List<IntegrationObject> targets = new ArrayList<>();
        for (long sourceBillId : new long[]{1001L, 1002L}) {
            DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("demo_purinbill");
            // Each new bill gets one bill-level link row that names its source bill, 1001 or 1002.
            DynamicObject link = new DynamicObject(bill.getDataEntityType().getEntries().get("billhead_lk"));
            link.set("billhead_lk_sbillid", sourceBillId);
            bill.getDynamicObjectCollection("billhead_lk").add(link);
            targets.addAll(IntegrationObject.create(bill, null));
        }
        List<IntegrationObject> sourceBills = IntegrationObject.create(sourceRows.get(0).getBillObject(), null);
        // Only the bill linked to 1001 is kept, since the source side holds just bill 1001.
        List<IntegrationObject> linked = BillMatcher.matchWithBotp(sourceBills, targets);
        assertEquals(1, linked.size());
        assertEquals(1001L, BillMatcher.getSrcLink("demo_saloutbill", linked.get(0)).getBillId());
    }
}

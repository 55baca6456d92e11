/*
 * Checks IsvConfigService.loadListenerConfig against the example data plus extra config cases. One
 * enabled listener for sale-out audit comes back with four pipelines of different kinds, each
 * fully filled in. A relation-side push on purchase orders leaves out an action row whose push
 * config was never stored. A submit listener whose action row lacks its config fails with the
 * pipeline error instead.
 */
package kd.mpscmm.msisv.isomorphism;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.stub.DataLoader;
import kd.bos.stub.Store;
import kd.mpscmm.msisv.isomorphism.common.consts.MonitorResultLogConst;
import kd.mpscmm.msisv.isomorphism.core.config.service.IsvConfigService;
import kd.mpscmm.msisv.isomorphism.core.config.vo.*;
import kd.mpscmm.msisv.isomorphism.core.engine.pipeline.*;

class IsvConfigServiceTest {

    @BeforeEach
    void loadData() {
        Store.clear();
        DataLoader.load("/example/data.json");
        // Adds the extra cases on top of the example data.
        DataLoader.load("/config-cases.json");
    }

    @Test
    void loadsTheEnabledConfigOfTheBillAndOperationWithItsPipelines() {
        List<ListenerConfig> configs = IsvConfigService.loadListenerConfig("demo_saloutbill", "audit");
        // Exactly one listener config matches this bill and operation.
        assertEquals(1, configs.size());
        ListenerConfig config = configs.get(0);
        assertEquals("EM01 销售出库审核联动 audit 审核 true billstatus == 'C' billentry", String.join(" ", config.getNumber(), config.getName(),
                config.getOperateKey(), config.getOperateName(), String.valueOf(config.isSync()), config.getFilterExpression(),
                config.getListenerBizObjectConfig().getEntryNumber()));
        List<PipelineConfig> pipelines = config.getPipelineConfigs();
        // Types A, B, A and C line up with the push, relation update, simple push and service
        // invoke configs cast below.
        assertEquals("A B A C", pipelines.stream().map(PipelineConfig::getPipeType).collect(Collectors.joining(" ")));

        PushPipelineConfig push = (PushPipelineConfig) pipelines.get(0);
        // The pipeline is recorded by class name, here ListenerPushPipeline.
        assertEquals(ListenerPushPipeline.class.getName(), push.getPipeline());
        assertEquals("UP01 501 demo_salout_purin billentry billentry", String.join(" ", push.getPipeNumber(), String.valueOf(push.getPipelineId()),
                push.getBotpConfig().getBotpRuleId(), push.getBotpConfig().getSourceBizObjectConfig().getEntryNumber(),
                push.getBotpConfig().getTargetBizObjectConfig().getEntryNumber()));
        RelationObjectConfig relation = push.getRelationObjectConfig();
        // The relation, target and source sides all use billentry.qty as the main quantity.
        assertEquals("billentry.qty billentry.qty billentry.qty billentry", String.join(" ", relation.getMasterQtyPropConfig().getRelationBillMasterQtyPropName(),
                relation.getMasterQtyPropConfig().getTargetBillMasterQtyPropName(),
                relation.getMasterQtyPropConfig().getSourceBillMasterQtyPropName(), relation.getRelationEntryNumber()));
        assertEquals("material", relation.getMatcherPropConfigList().get(0).getSourcePropName());
        assertEquals("billentry.material", relation.getMatcherPropConfigList().get(0).getRelationPropName());
        // The first assign rule uses assigner D.
        assertEquals("D", relation.getBillAssignConfigList().get(0).getValueAssigner());
        assertEquals("save submit audit", operations(push.getOperationConfigList()));

        RelationUpdatePipelineConfig update = (RelationUpdatePipelineConfig) pipelines.get(1);
        assertEquals("demo_purinbill billentry billstatus == 'A'", String.join(" ", update.getTargetBizObjectConfig().getBillNumber(),
                update.getTargetBizObjectConfig().getEntryNumber(), update.getTargetBillFilterExpression()));
        assertEquals("billentry.material", update.getRelationObjectConfig().getMatcherPropConfigList().get(0).getRelationPropName());
        assertEquals("material", update.getRelationObjectConfig().getMatcherPropConfigList().get(0).getSourcePropName());
        assertEquals("save submit", operations(update.getOperationConfigList()));
        // The second operation, submit, carries the condition qty > 0.
        assertEquals("qty > 0", update.getOperationConfigList().get(1).getConditionExpression());

        PushPipelineConfig simple = (PushPipelineConfig) pipelines.get(2);
        assertEquals(SimplePushPipeline.class.getName(), simple.getPipeline());
        // The simple push keeps billentry as its BOTP source entry.
        assertEquals("billentry", simple.getBotpConfig().getSourceBizObjectConfig().getEntryNumber());

        assertTrue(pipelines.get(3) instanceof ServiceInvokePipelineConfig);
        // The service invoke pipeline is named ServiceInvoker and uses 613 as both its number and
        // its id.
        assertEquals("ServiceInvoker 613 613", pipelines.get(3).getPipeName() + " " + pipelines.get(3).getPipeNumber() + " " + pipelines.get(3).getPipelineId());
    }

    @Test
    void relationSidePushAndLeavesOutDisabledOrMissingConfigs() {
        DynamicObject monitor = BusinessDataServiceHelper.loadSingle(604L, "msisv_ecologicmonitor");
        // A push config with id 599 that is never saved, referenced from a new action row of
        // monitor 604.
        DynamicObject unsaved = BusinessDataServiceHelper.newDynamicObject("msisv_unionpush");
        unsaved.set("id", 599L);
        DynamicObject row = new DynamicObject(monitor.getDataEntityType().getEntries().get("actionentry"));
        row.set("type", "A");
        row.set("pushaction", unsaved);
        monitor.getDynamicObjectCollection("actionentry").add(row);
        // Saving the monitor puts the dangling action row into the stored data.
        SaveServiceHelper.save(new DynamicObject[]{monitor});

        List<PipelineConfig> pipelines = IsvConfigService.loadListenerConfig("demo_purorder", "audit").get(0).getPipelineConfigs();
        // The dangling row is left out, so only the relation-side push remains.
        assertEquals(1, pipelines.size());
        assertEquals(RelationPushPipeline.class.getName(), pipelines.get(0).getPipeline());
    }

    @Test
    void anActionRowWithoutItsConfigFailsWithThePipelineError() {
        // Here the missing config is not skipped: loading the submit listener throws with the
        // pipeline error message.
        KDBizException e = assertThrows(KDBizException.class, () -> IsvConfigService.loadListenerConfig("demo_saloutbill", "submit"));
        assertEquals(MonitorResultLogConst.getPipelineErrorMsg(), e.getMessage());
    }

    /**
     * Joins the operation keys in list order.
     */
    private static String operations(List<OperationConfig> operations) {
        return operations.stream().map(OperationConfig::getOperationKey).collect(Collectors.joining(" "));
    }
}

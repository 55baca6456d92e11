// Stand-in for the Kingdee Cosmic platform: runs an operation that the entity's metadata lists: save stores the
// bills; submit turns billstatus A into B, audit B into C, and stores them; anything else fails.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;

public class OperationServiceHelper {

    public static OperationResult executeOperate(String operationKey, String entity, DynamicObject[] bills, OperateOption option) {
        if (!EntityMetadataCache.getDataEntityType(entity).getOperations().containsKey(operationKey)) {
            return new OperationResult(false, entity + " has no operation " + operationKey);
        }
        String from = "submit".equals(operationKey) ? "A" : "audit".equals(operationKey) ? "B" : null;
        if (from == null && !"save".equals(operationKey)) {
            return new OperationResult(false, "the stand-in can't run " + operationKey);
        }
        for (DynamicObject bill : bills) {
            if (from != null && !from.equals(bill.getString("billstatus"))) {
                return new OperationResult(false, bill.getString("billno") + ": " + operationKey + " needs billstatus " + from);
            }
        }
        for (DynamicObject bill : bills) {
            if (from != null) {
                bill.set("billstatus", "A".equals(from) ? "B" : "C");
            }
        }
        SaveServiceHelper.save(bills);
        return new OperationResult(true, null);
    }
}

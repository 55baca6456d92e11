/*
 * Loads the enabled listener (monitor) configuration records for one bill and one operation. It
 * queries the msisv_ecologicmonitor entity by the monitored bill's number, the enable flag and the
 * operation key, and reads only a fixed set of fields.
 */
package kd.mpscmm.msisv.isomorphism.core.config.manager;

import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class IsvConfigManager {

    private static final String ENABLE_VALUE = "1";

    /**
     * Builds the comma-separated field list passed to the load call, so only these properties are
     * read from each matching monitor record.
     */
    private static final String MONITOR_SELECT_FIELDS = new StringJoiner(",")
            .add("name")
            .add("number")
            .add("monitorobj")
            .add("monitoroperation")
            .add("operationname")
            .add("filterjson_tag")
            .add("filterformula_tag")
            .add("type")
            .add("pushaction")
            .add("updateaction")
            .add("serviceaction")
            .add("serviceactionjson_tag")
            .add("issync")
            .toString();

    /**
     * 加载监听配置
     * @param billNumber 监听的单据编码
     * @param operationKey 操作key
     * @return 启用的监听配置
     */
    public static DynamicObject[] loadListenerConfigs(String billNumber,String operationKey){
        // Filters on the number of the referenced monitored object, so callers pass a bill number
        // rather than a primary key.
        QFilter filter = new QFilter("monitorobj.number", "=", billNumber);
        filter.and("enable", "=", ENABLE_VALUE);
        filter.and("monitoroperation", "=", operationKey);
        return BusinessDataServiceHelper.load("msisv_ecologicmonitor",
                MONITOR_SELECT_FIELDS,
                filter.toArray()
        );
    }

}

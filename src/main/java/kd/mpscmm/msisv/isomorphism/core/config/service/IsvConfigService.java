/*
 * Turns stored listener configurations into ListenerConfig objects, each with its pipeline
 * configs. loadListenerConfig delegates to safeLoadListenerConfig, which fetches matching monitor
 * records through IsvConfigManager and parses each one. Pipelines are parsed in two passes: first
 * every action entry becomes a placeholder carrying type, id, number and name; then the referenced
 * union-push and relation-update records are batch-loaded from cache by id and rebuilt into full
 * configs, while service-invoke configs pass through as parsed. Entry names are found from entity
 * metadata by checking which entry owns a filter field or a master quantity field.
 */
package kd.mpscmm.msisv.isomorphism.core.config.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.formula.RowDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.mpscmm.msisv.isomorphism.common.consts.MonitorResultLogConst;
import kd.mpscmm.msisv.isomorphism.core.config.manager.IsvConfigManager;
import kd.mpscmm.msisv.isomorphism.core.config.vo.BillAssignConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.BizObjectConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.BotpConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.ListenerConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.MasterQtyPropConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.MatcherPropConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.OperationConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.PipelineConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.PushPipelineConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.RelationObjectConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.RelationUpdatePipelineConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.ServiceInvokePipelineConfig;
import kd.mpscmm.msisv.isomorphism.core.engine.pipeline.ListenerPushPipeline;
import kd.mpscmm.msisv.isomorphism.core.engine.pipeline.RelationPushPipeline;
import kd.mpscmm.msisv.isomorphism.core.engine.pipeline.RelationUpdatePipeline;
import kd.mpscmm.msisv.isomorphism.core.engine.pipeline.ServiceInvokePipeline;
import kd.mpscmm.msisv.isomorphism.core.engine.pipeline.SimplePushPipeline;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;

/**
 * 配置加载服务
 */
public class IsvConfigService {

    private static final Log log = LogFactory.getLog(IsvConfigService.class);

    /**
     * Used both as the prefix checked on the first operation key and as the key of the save
     * operation prepended when that check fails.
     */
    private static final String SAVE = "save";

    /**
     * 加载调监听配置
     * @param entityType 配置加载的实体类型
     * @param opKey 操作key
     * @return List[ListenerConfig] 监听配置列表
     */
    public static  List<ListenerConfig> loadListenerConfig(String entityType,String opKey) {
        // Any exception from loading or parsing, including metadata or JSON errors, is rethrown as
        // a KDBizException carrying the pipeline error message, with the original as its cause.
        try {
            return safeLoadListenerConfig(entityType,opKey);
        } catch (Exception e) {
            throw new KDBizException(e, MonitorResultLogConst.getPipelineErrorMsg());
        }
    }

    /**
     * 加载监听配置
     * @param entityType 监听的实体
     * @param operationKey 操作key
     * @return List[ListenerConfig] 监听配置列表
     */
    public  static List<ListenerConfig> safeLoadListenerConfig(String entityType,String operationKey) {
        // 查询对应的监听配置,以及其下的流水线
        DynamicObject[] configObjects = IsvConfigManager.loadListenerConfigs(entityType,operationKey);
        // CollectionUtils.size accepts arrays, so the list is presized to the number of loaded
        // monitor records; output order follows the loaded array.
        List<ListenerConfig> listenerConfigList = new ArrayList<>(CollectionUtils.size(configObjects));
        for (DynamicObject configObject : configObjects) {
            ListenerConfig listenerConfig = parseListenerConfig(configObject);
            listenerConfigList.add(listenerConfig);
        }
        return listenerConfigList;
    }

    /**
     * 解析监听配置
     * @param configObject 监听配置信息
     * @return ListenerConfig 监听配置
     */
    private static ListenerConfig parseListenerConfig(DynamicObject configObject) {
        // The monitored object is read as a reference, so its number is taken from the referenced
        // record; the same number drives entry lookup and push-direction checks later.
        String listenerEntityNumber = configObject.getDynamicObject("monitorobj").getString("number");
        //如果只有一行数据的过滤条件,且不是当前行生效的,那么提取分录标识,使用当前行过滤有效。如果不是为空,那么就是全分录生效
        String jsonFilter = configObject.getString("filterjson_tag");
        //同样,如果不是空,那么就是按公式的方式过滤
        String filterCondition = configObject.getString("filterformula_tag");

        ListenerConfig listenerConfig = new ListenerConfig();
        listenerConfig.setName(configObject.getString("name"));
        listenerConfig.setNumber(configObject.getString("number"));
        listenerConfig.setOperateKey(configObject.getString("monitoroperation"));
        listenerConfig.setOperateName(configObject.getString("operationname"));
        // The entry name comes only from the JSON filter's field names; a blank JSON filter gives
        // a null entry. The formula filter is kept as a raw expression string and does not affect
        // the entry.
        listenerConfig.setListenerBizObjectConfig( new BizObjectConfig(listenerEntityNumber, parseEntryNumber(listenerEntityNumber, jsonFilter, false)));
        listenerConfig.setFilterExpression(filterCondition);
        listenerConfig.setSync(configObject.getBoolean("issync"));
        // The action entries are handed over with the listener's bill number, which push pipelines
        // need to decide whether the listener is the source bill.
        listenerConfig.setPipelineConfigs(parsePipelineConfigs(listenerEntityNumber,configObject.getDynamicObjectCollection("actionentry")));
        return listenerConfig;
    }

    /**
     * 构建业务对象配置
     * @param entityNumber 实体编码
     * @param masterQtyPropName 主数量字段名
     * @return BizObjectConfig 业务对象配置
     */
    private static BizObjectConfig buildBizObjectConfig(String entityNumber, String masterQtyPropName) {
        // Wraps the single master quantity field in a list so the metadata lookup can find which
        // entry, if any, holds that field.
        String entryNumber = parseEntryNumber(entityNumber, Collections.singletonList(masterQtyPropName));
        return new BizObjectConfig(entityNumber,entryNumber);
    }

    /**
     * 解析分录
     * @param entityNumber 表单实体
     * @param propNameList 属性名称
     * @return String
     */
    private static String parseEntryNumber(String entityNumber, List<String> propNameList) {
        // Metadata is fetched once per call; every listed property is then resolved against it.
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entityNumber);
        for (String propName : propNameList) {

            // Properties not found on the entity are skipped rather than treated as errors.
            IDataEntityProperty dataEntityProperty = RowDataModel.findProperty(mainEntityType, propName);
            if(dataEntityProperty == null){
                continue;
            }
            // Only a property whose parent is an entry type counts; header fields are passed over.
            // The first property in list order that sits in an entry decides the result, e.g.
            // fields [billno, qty] with qty under an entry give that entry's name.
            if(dataEntityProperty.getParent() instanceof EntryType){
                return dataEntityProperty.getParent().getName();
            }
        }
        // No listed field lives in an entry, so the caller gets a null entry number.
        return null;
    }

    /**
     * 解析分录信息
     * @param entityNumber 实体编码
     * @param jsonCondition json过滤条件
     * @param isCRCondition 是否是CRCondition
     * @return 分录编码
     */
    private static String parseEntryNumber(String entityNumber, String jsonCondition, boolean isCRCondition) {
        // A blank condition means no entry can be derived, so the business object gets a null
        // entry number.
        if(StringUtils.isBlank(jsonCondition)){
            return null;
        }

        FilterCondition filterCondition;
        // Push configs store the source filter as a CRCondition JSON, whose inner FilterCondition
        // is unwrapped; listener filters are stored as a FilterCondition directly.
        if(isCRCondition){
            CRCondition crCondition = SerializationUtils.fromJsonString(jsonCondition, CRCondition.class);
            filterCondition = crCondition.getFilterCondition();
        } else {
            filterCondition =SerializationUtils.fromJsonString(jsonCondition, FilterCondition.class);
        }

        // A condition with no filter rows names no fields, so there is nothing to look up.
        if(filterCondition == null || CollectionUtils.isEmpty(filterCondition.getFilterRow())){
            return null;
        }

        // Collects each filter row's field name in row order and returns the entry of the first
        // one found in an entry.
        return parseEntryNumber(entityNumber, filterCondition.getFilterRow().stream().map(SimpleFilterRow::getFieldName).collect(Collectors.toList()));
    }

    /**
     * 解析流水线配置
     * @param listenerEntityNumber 监听单据实体
     * @param pipelineList 流水线集合
     * @return List 流水线配置集合
     */
    private static List<PipelineConfig> parsePipelineConfigs(String listenerEntityNumber,DynamicObjectCollection pipelineList) {
        // An empty or null action entry collection yields an immutable empty list, so callers must
        // not add to the result.
        if (CollectionUtils.isEmpty(pipelineList)) {
            return Collections.emptyList();
        }
        List<PipelineConfig> pipelineConfigList = new ArrayList<>(pipelineList.size());
        for (DynamicObject pipeline : pipelineList) {
            String type = pipeline.getString("type");
            PipelineConfig pipelineConfig = null;
            // Type A maps to a union push, B to a relation update and C to a service invocation;
            // any other type leaves the config null and the row is dropped.
            switch (type) {
                case "A":
                    pipelineConfig = initPipelineConfig(new PushPipelineConfig(), pipeline.getDynamicObject("pushaction"));
                    break;
                case "B":
                    pipelineConfig = initPipelineConfig(new RelationUpdatePipelineConfig(), pipeline.getDynamicObject("updateaction"));
                    break;
                case "C":
                    //服务调用是在流水线中配置的,而不是流水线,因此直接封装
                    pipelineConfig = SerializationUtils.fromJsonString(pipeline.getString("serviceactionjson_tag"), ServiceInvokePipelineConfig.class);
                    //按照反射的Class而不是名称进行命名
                    pipelineConfig.setPipeline(ServiceInvokePipeline.INSTANCE.getClass().getName());
                    // The action row's own primary key serves as pipeline id and, as text, as pipe
                    // number, since a service invocation has no separate pipeline record.
                    pipelineConfig.setPipelineId((Long)pipeline.getPkValue());
                    pipelineConfig.setPipeNumber(String.valueOf(pipeline.getPkValue()));
                    pipelineConfig.setPipeName("ServiceInvoker");
                default:break;
            }
            // The type is stamped on every placeholder because the next pass groups by it to
            // choose which entity to load.
            if (pipelineConfig != null) {
                pipelineConfig.setPipeType(type);
            }
            // Null placeholders from unknown types are not added.
            CollectionUtils.addIgnoreNull(pipelineConfigList, pipelineConfig);
        }

        // 加载所有有效的流水线配置,这里批量加载涉及的流水的信息,并将流水线方案全部加载出来
        Map<String, List<Long>> typeMap = pipelineConfigList.stream().collect(Collectors.groupingBy(PipelineConfig::getPipeType,
                Collectors.mapping(PipelineConfig::getPipelineId, Collectors.toList())));
        // Collects loaded pipeline records keyed by primary key from all types, so the rebuild
        // pass can look up any placeholder by its pipeline id.
        Map<Object, DynamicObject> dynamicObjectMap = new HashMap<>(pipelineConfigList.size());
        // One cache load per type, e.g. ids [1, 2] of type A become a single load of two
        // union-push records.
        typeMap.forEach((key, value) -> {
            Map<Object, DynamicObject> configObjectMap = null;
            switch (key) {
                case "A":
                    configObjectMap = BusinessDataServiceHelper.loadFromCache(value.toArray(), "msisv_unionpush");
                    break;
                case "B":
                    configObjectMap = BusinessDataServiceHelper.loadFromCache(value.toArray(), "msisv_relateupdate");
                    break;
                // Service invocations have no pipeline record to load, so configObjectMap stays
                // null for them.
                case "C":

                default:
                    break;
            }
            // Skips types that loaded nothing, so null or empty maps are never merged.
            if(ObjectUtils.isNotEmpty(configObjectMap)){
                dynamicObjectMap.putAll(configObjectMap);
            }
        });

        return pipelineConfigList.stream()
                .map(pipelineConfigItem -> {
                    // Service-invoke configs were fully parsed from JSON in the first pass and are
                    // returned as they are.
                    if (pipelineConfigItem instanceof ServiceInvokePipelineConfig) {
                        return pipelineConfigItem;
                    }
                    // The lookup key is the Long pipeline id, matching the primary keys returned
                    // by the cache load.
                    DynamicObject configObject = dynamicObjectMap.get(pipelineConfigItem.getPipelineId());
                    // A referenced pipeline record that could not be loaded is logged and dropped
                    // instead of failing the whole listener.
                    if (Objects.isNull(configObject)) {
                        log.info("无法找到流水线配置:{}", pipelineConfigItem.getPipeNumber());
                        return null;
                    }
                    // The builders return null for disabled records, and such pipelines are
                    // filtered out below.
                    PipelineConfig newPipelineConfig = null;
                    if (pipelineConfigItem instanceof PushPipelineConfig) {
                        newPipelineConfig = buildPushPipeConfig(listenerEntityNumber,configObject);
                    }else if(pipelineConfigItem instanceof RelationUpdatePipelineConfig){
                        newPipelineConfig = buildRelationUpdatePipeConfig(configObject);
                    }

                    // The rebuilt config is a new object, so identity fields from the placeholder
                    // are copied over; otherwise id, number, name and type would be lost.
                    if (newPipelineConfig != null && pipelineConfigItem != null) {
                        newPipelineConfig.setPipelineId(pipelineConfigItem.getPipelineId());
                        newPipelineConfig.setPipeNumber(pipelineConfigItem.getPipeNumber());
                        newPipelineConfig.setPipeName(pipelineConfigItem.getPipeName());
                        newPipelineConfig.setPipeType(pipelineConfigItem.getPipeType());
                    }
                    // Nulls from missing or disabled records are removed, so the result holds only
                    // usable pipelines in the original row order.
                    return newPipelineConfig;
                }).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * 初始化流水线配置信息.
     * @param pipelineConfig 流水线配置
     * @param dynamicObject 流水线内置配置
     * @return 赋值后的流水线配置
     * @param <T> 流水线配置类型
     */
    private static <T extends PipelineConfig> T initPipelineConfig(T pipelineConfig,DynamicObject dynamicObject){
        // Reads id, name and number from the referenced pipeline record; the cast assumes a Long
        // primary key.
        pipelineConfig.setPipelineId((Long)dynamicObject.getPkValue());
        pipelineConfig.setPipeName(dynamicObject.getString("name"));
        pipelineConfig.setPipeNumber(dynamicObject.getString("number"));
        return pipelineConfig;
    }

    /**
     * 构建联合下推配置
     * @param listenerEntityNumber 监听单据实体
     * @param dynamicObject 联合下推配置
     * @return PushPipelineConfig 联合下推配置
     */
    private static PipelineConfig buildPushPipeConfig(String listenerEntityNumber, DynamicObject dynamicObject) {
        // A disabled union-push record produces no pipeline config.
        if (!dynamicObject.getBoolean("enable")) {
            log.info("联合下推配置[{}]已禁用", dynamicObject.getPkValue());
            return null;
        }
        PushPipelineConfig pipelineConfig = new PushPipelineConfig();

        String sourceEntityNumber = dynamicObject.getDynamicObject("srcbill").getString("number");
        String targetEntityNumber = dynamicObject.getDynamicObject("tarbill").getString("number");

        BotpConfig botpConfig = new BotpConfig();
        botpConfig.setSourceFilterCondition(dynamicObject.getString("srcbillfilterformula_tag"));
        // The BOTP rule is stored by the referenced rule's number, not its primary key.
        botpConfig.setBotpRuleId(dynamicObject.getDynamicObject("botprule").getString("number"));
        botpConfig.setTargetBillFilterExpression(dynamicObject.getString("tarbillfilterformula_tag"));
        pipelineConfig.setBotpConfig(botpConfig);

        // The flag chooses between a relation-object push, whose entries come from master quantity
        // fields, and a plain push, whose source entry comes from the source filter JSON.
        boolean isinvorelateobj = dynamicObject.getBoolean("isinvorelateobj");
        // 获取流水线方案类别。
        if(isinvorelateobj){
            // 构建出关联对象配置
            RelationObjectConfig relationObjectConfig = buildRelationObjectConfig(dynamicObject,true);
            // Built in union-push mode, so the master quantity config also carries the source bill
            // field and matchers pair relation fields with source bill fields.
            pipelineConfig.setRelationObjectConfig(relationObjectConfig);

            // 构建出源单的业务对象
            botpConfig.setSourceBizObjectConfig(buildBizObjectConfig(sourceEntityNumber, relationObjectConfig.getMasterQtyPropConfig().getSourceBillMasterQtyPropName()));
            // Source and target entries come from the fields holding each bill's master quantity,
            // e.g. a qty field on a target entry makes that entry the target entry.
            botpConfig.setTargetBizObjectConfig(buildBizObjectConfig(targetEntityNumber,  relationObjectConfig.getMasterQtyPropConfig().getTargetBillMasterQtyPropName()));

            // 判断监听的单据是在正向还是在反向
            if (listenerEntityNumber.equals(botpConfig.getSourceBizObjectConfig().getBillNumber())) {
                // When the listened bill is the push's source bill the listener-driven push
                // pipeline runs; otherwise the listened bill is taken as the related object and
                // the relation push pipeline runs.
                pipelineConfig.setPipeline(ListenerPushPipeline.INSTANCE.getClass().getName());
            } else {
                pipelineConfig.setPipeline(RelationPushPipeline.INSTANCE.getClass().getName());
            }

        } else {
            // 标准类型的下推流水线类别
            String jsonFilter = dynamicObject.getString("srcbillfilterjson_tag");
            // The plain push source filter is parsed as a CRCondition, and the target has no entry
            // because nothing here names a target field.
            botpConfig.setSourceBizObjectConfig(new BizObjectConfig(sourceEntityNumber, parseEntryNumber(sourceEntityNumber, jsonFilter, true)));
            //构建出目标单据的业务对象
            botpConfig.setTargetBizObjectConfig(new BizObjectConfig(targetEntityNumber, null));
            // Pipelines are recorded by the runtime class name of the singleton instance.
            pipelineConfig.setPipeline(SimplePushPipeline.INSTANCE.getClass().getName());
        }
        // Push operations ignore the condition formula column, as hasCondition is false.
        pipelineConfig.setOperationConfigList(buildOperationConfigList(dynamicObject.getDynamicObjectCollection("operateentry"), false));
        return pipelineConfig;
    }

    /**
     * 构建关联更新配置
     * @param dynamicObject 关联更新配置
     * @return RelationUpdatePipelineConfig 关联更新配置
     */
    private static RelationUpdatePipelineConfig buildRelationUpdatePipeConfig(DynamicObject dynamicObject) {
        // A disabled relation-update record produces no pipeline config.
        if (!dynamicObject.getBoolean("enable")) {
            log.info("关联更新配置[{}]已禁用", dynamicObject.getPkValue());
            return null;
        }
        RelationUpdatePipelineConfig pipelineConfig = new RelationUpdatePipelineConfig();
        pipelineConfig.setPipeline(RelationUpdatePipeline.INSTANCE.getClass().getName());

        // Built in relation-update mode, so there is no source master quantity field and matchers
        // pair target fields with relation-object fields.
        RelationObjectConfig relationObjectConfig = buildRelationObjectConfig(dynamicObject, false);
        pipelineConfig.setRelationObjectConfig(relationObjectConfig);

        DynamicObject tarbill = dynamicObject.getDynamicObject("tarbill");
        // The target entry is the entry holding the target's master quantity field.
        pipelineConfig.setTargetBizObjectConfig(buildBizObjectConfig(tarbill.getString("number"), relationObjectConfig.getMasterQtyPropConfig().getTargetBillMasterQtyPropName()));
        pipelineConfig.setTargetBillFilterExpression(dynamicObject.getString("tarbillfilterformula_tag"));

        // Relation-update operations also read a per-operation condition formula.
        pipelineConfig.setOperationConfigList(buildOperationConfigList(dynamicObject.getDynamicObjectCollection("operateentry"), true));
        return pipelineConfig;
    }

    /**
     * 构建数量字段配置
     * @param dynamicObject 联合下推或关联更新配置
     * @param isUnionPush 联合下推
     * @return MasterQtyPropConfig
     */
    private static MasterQtyPropConfig buildMasterQtyPropConfig(DynamicObject dynamicObject,boolean isUnionPush) {
        // Relation object and target bill master quantity fields are always read; the source field
        // stays null unless this is a union push.
        String relateobjmainfieldkey = dynamicObject.getString("relateobjmainfieldkey");
        String tarbillmainfieldkey = dynamicObject.getString("tarbillmainfieldkey");
        String sourceobjmainfieldkey = null;

        // 如果是联合下推,需要从源单中寻找字段
        if(isUnionPush){
            sourceobjmainfieldkey = dynamicObject.getString("srcbillmainfieldkey");
        }
        return new MasterQtyPropConfig(relateobjmainfieldkey, tarbillmainfieldkey, sourceobjmainfieldkey);
    }

    /**
     * 构建关联对象配置
     * @param dynamicObject 联合下推或关联更新配置
     * @param isUnionPush 联合下推
     * @return RelationObjectConfig
     */
    private static RelationObjectConfig buildRelationObjectConfig(DynamicObject dynamicObject, boolean isUnionPush) {
        // 获取关联对象
        RelationObjectConfig relationObjectConfig = new RelationObjectConfig();
        MasterQtyPropConfig masterQtyPropConfig = buildMasterQtyPropConfig(dynamicObject,isUnionPush);
        relationObjectConfig.setMasterQtyPropConfig(masterQtyPropConfig);

        DynamicObject relationObject = dynamicObject.getDynamicObject("relateobj");
        String relationEntityNumber = relationObject.getString("number");
        relationObjectConfig.setRelationBizObjectConfig(buildBizObjectConfig(relationEntityNumber, masterQtyPropConfig.getRelationBillMasterQtyPropName()));
        relationObjectConfig.setRelationBillFilterExpression(dynamicObject.getString("relateobjfilterformula_tag"));

        DynamicObjectCollection matchCollection = dynamicObject.getDynamicObjectCollection("matchentry");
        // Builds one matcher per match row, keeping row order.
        relationObjectConfig.setMatcherPropConfigList(matchCollection.stream().map(item -> {
            MatcherPropConfig matcherPropConfig = new MatcherPropConfig();
            // In union push the relation object is matched against the source bill; in relation
            // update the target bill field takes the relation side and the relation object field
            // takes the source side.
            if(isUnionPush){
                String relationPropName = item.getString("relateobjmatchfieldkey");
                matcherPropConfig.setRelationPropName(relationPropName);
                String sourcePropName = item.getString("srcbillmatchfieldkey");
                matcherPropConfig.setSourcePropName(sourcePropName);
            }else {
                String relationPropName = item.getString("tarbillmatchfieldkey");
                matcherPropConfig.setRelationPropName(relationPropName);
                String sourcePropName = item.getString("relateobjmatchfieldkey");
                matcherPropConfig.setSourcePropName(sourcePropName);
            }
            return matcherPropConfig;
        }).collect(Collectors.toList()));

        DynamicObjectCollection assignCollection = dynamicObject.getDynamicObjectCollection("assignentry");
        // Assign rows are mapped the same way in both modes: relation field, assign method, target
        // field and a negate flag.
        relationObjectConfig.setBillAssignConfigList(assignCollection.stream().map(item -> {
            BillAssignConfig assignConfig = new BillAssignConfig();
            assignConfig.setRelationPropName(item.getString("relateobjassignfieldkey"));
            assignConfig.setValueAssigner(item.getString("assignmethod"));
            assignConfig.setTargetPropName(item.getString("tarbillassignfieldkey"));
            assignConfig.setNegative(item.getBoolean("isnegate"));
            return assignConfig;
        }).collect(Collectors.toList()));

        return relationObjectConfig;
    }

    /**
     * 构建下推操作配置
     * @param operationConfigs 操作配置
     * @param hasCondition 是否支持构建条件
     * @return List
     */
    private static List<OperationConfig> buildOperationConfigList(DynamicObjectCollection operationConfigs, boolean hasCondition) {
        // Keeps rows in order; without hasCondition the condition expression is left unset.
        List<OperationConfig> operationConfigList = operationConfigs.stream().map(item -> {
            OperationConfig newOperationConfig = new OperationConfig();
            if(hasCondition){
                newOperationConfig.setConditionExpression(item.getString("conditionformula_tag"));
            }
            newOperationConfig.setOperationKey(item.getString("operation"));
            return newOperationConfig;
        }).collect(Collectors.toList());

        // 首个操作不是保存时，自动在最前面补一个保存操作
        if (ObjectUtils.isNotEmpty(operationConfigList)) {
            // Only the first operation is checked, e.g. keys [submit, audit] become [save, submit,
            // audit], while a first key beginning with save leaves the list unchanged; an empty
            // list stays empty.
            OperationConfig operationConfig = operationConfigList.get(0);
            if (!operationConfig.getOperationKey().startsWith(SAVE)) {
                OperationConfig saveOperator = new OperationConfig();
                saveOperator.setOperationKey(SAVE);
                // The save is inserted at index 0 so it runs before every configured operation.
                operationConfigList.add(0, saveOperator);
            }
        }

        return operationConfigList;
    }

}

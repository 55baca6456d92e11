/*
 * Finds records that relate to source data in two ways. The first queries the relation entity with
 * equality filters built from group-key values, loads the full bills, wraps them as
 * IntegrationObject items and keeps only the entry rows the query returned. The second scans the
 * push-link rows of target objects that are already loaded and matches them against the source
 * bill id and entry id. getSrcLink reads the first link row of one target to build a push-record
 * entity. Both link-based paths find the link entry through findLinkEntryType, and the class keeps
 * no state beyond its logger.
 */
package kd.mpscmm.msisv.isomorphism.core.engine.match;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.formula.RowDataModel;
import kd.bos.entity.property.MaterielProp;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.msisv.isomorphism.common.consts.MonitorResultLogConst;
import kd.mpscmm.msisv.isomorphism.common.helper.EntityHelper;
import kd.mpscmm.msisv.isomorphism.core.config.vo.MatcherConfig;
import kd.mpscmm.msisv.isomorphism.core.config.vo.MatcherPropConfig;
import kd.mpscmm.msisv.isomorphism.core.engine.bo.IntegrationObject;
import kd.mpscmm.msisv.isomorphism.core.log.vo.UnionPushRecordObject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 *
 * 目标单匹配
 * 匹配出与源单有关联关系的目标单
 *
 */
public class BillMatcher {
	private static final Log log = LogFactory.getLog(BillMatcher.class);
	/**
	 * Name of the header-level link entry; when the found link entry has this name, link rows are
	 * read from the bill object instead of the entry row.
	 */
	public static final String BILLHEAD_LK = "billhead_lk";

	/**
	 * A KDException is rethrown unchanged so its message survives; any other exception is wrapped
	 * in a KDBizException carrying the standard match-failure message.
	 */
	public static List<IntegrationObject> match(MatcherConfig matcherConfig,
												Map<String, Object> groupKey, List<IntegrationObject> srcObjects) {

		List<IntegrationObject> matchObjects;
		try {
			log.info("匹配条件:{}", groupKey);
			matchObjects = match(matcherConfig, groupKey);
		} catch (KDException e) {
			throw e;
		} catch (Exception e) {
			throw new KDBizException(e, MonitorResultLogConst.getMatchFailMsg());
		}
		// Bill numbers are collected into a set, so a bill matched through several entries is
		// logged once.
		log.info("匹配单:{}", matchObjects.stream().map(IntegrationObject::getBillNo).collect(Collectors.toSet()));
		return matchObjects;
	}

	/**
	 * 根据源字段查找集成关系单
	 */
	public static List<IntegrationObject> match(MatcherConfig matcherConfig, Map<String, Object> groupKey) {
		// 源单字段与集成关系单字段关联，查询集成关系单
		String relEntityType = matcherConfig.getRelationBizObjectConfig().getBillNumber();
		// Each configured matcher property produces exactly one filter on the relation entity.
		QFilter[] filters = buildFilter(relEntityType, matcherConfig.getMatcherPropConfigList(), groupKey);
		String relationEntryNumber = matcherConfig.getRelationEntryNumber();
		// 只查询主键
		String selectFields = "id," + concat(relationEntryNumber, "id as entryId");
		String relationEntryPkName = "entryId";
		// One row comes back per matching entry row, so a bill can appear several times; the sets
		// below remove the duplicates.
		DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(relEntityType, selectFields, filters);
		if (CollectionUtils.isEmpty(dynamicObjects)) {
			return Collections.emptyList();
		}
		Set<Object> pkIds = new HashSet<>();
		Set<Object> entryPkIds = new HashSet<>();
		for (DynamicObject dynamicObject : dynamicObjects) {
			pkIds.add(dynamicObject.get("id"));
			entryPkIds.add(dynamicObject.get(relationEntryPkName));
		}
		// 转集成对象后，过滤目标单
		MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(matcherConfig.getRelationBizObjectConfig().getBillNumber());
		// The query returned only keys, so the full bills are loaded here before they are wrapped.
		DynamicObject[] relBills = BusinessDataServiceHelper.load(pkIds.toArray(), mainEntityType);
		List<IntegrationObject> relObjects = IntegrationObject.create(Arrays.asList(relBills), relationEntryNumber);
		// Conversion can produce objects for entry rows that did not satisfy the filters, so only
		// objects whose entry key was in the query result are kept.
		return relObjects.stream().filter(item -> entryPkIds.contains(item.getEntryPkValue()))
						 .collect(Collectors.toList());
	}

	/**
	 * A blank entry number means a header property, and the name is returned unchanged.
	 */
	private static String concat(String entryNumber, String propName) {
		if (StringUtils.isBlank(entryNumber)) {
			return propName;
		}
		return entryNumber + "." + propName;
	}

	/**
	 * 构建过滤条件
	 */
	private static QFilter[] buildFilter(String entityType, List<MatcherPropConfig> matcherPropConfigList, Map<String, Object> groupKey) {
		MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entityType);
		int size = matcherPropConfigList.size();
		List<QFilter> filterList = new ArrayList<>(size);
		for (MatcherPropConfig matcherPropConfig : matcherPropConfigList) {
			// A missing group-key entry yields null, which still goes through convert and into an
			// equality filter.
			Object value = groupKey.get(matcherPropConfig.getSourcePropName());
			Object convertValue = matcherPropConfig.convert(value);
			IDataEntityProperty property = RowDataModel.findProperty(mainEntityType, matcherPropConfig.getRelationPropName());
			// For a material property whose base entity is material info, the filter compares the
			// referenced record's masterid rather than the property itself.
			if (property instanceof MaterielProp && EntityHelper.isMaterialInfoProp(((MaterielProp) property).getBaseEntityId())) {
				QFilter filter = new QFilter(matcherPropConfig.getRelationPropName() + ".masterid", "=", convertValue);
				filterList.add(filter);
			} else {
				QFilter filter = new QFilter(matcherPropConfig.getRelationPropName(), "=", convertValue);
				filterList.add(filter);
			}
		}
		// The array is sized to the config count, which matches because every config adds one
		// filter.
		return filterList.toArray(new QFilter[size]);
	}

	/**
	 * 根据下推关系匹配目标单
	 */
	public static List<IntegrationObject> matchWithBotp(List<IntegrationObject> srcObjects, List<IntegrationObject> targetObjects) {
		List<IntegrationObject> resultObjects = new ArrayList<>();
		// Matches are appended per source in order, so a target linked to two sources appears
		// twice in the result.
		for (IntegrationObject srcObject : srcObjects) {
			List<IntegrationObject> matchTargetObjects = findBySourceObject(srcObject, targetObjects);
			if (CollectionUtils.isNotEmpty(matchTargetObjects)) {
				resultObjects.addAll(matchTargetObjects);
			}
		}
		return resultObjects;
	}

	/**
	 * 查询源单的下推目标单并过滤
	 *
	 * @param sourceObject
	 *            上游单据
	 * @param targetIntegrationObjects
	 *            下游单据
	 */
	private static List<IntegrationObject> findBySourceObject(IntegrationObject sourceObject, List<IntegrationObject> targetIntegrationObjects) {
		// For whole-bill sync the source has no entry row, and only the bill id is compared below.
		Object srcBillId = sourceObject.getBillPkValue();
		Object srcEntryId = sourceObject.getEntryPkValue();
		// 下游单据动态类型
		BillEntityType targetBillType = (BillEntityType)targetIntegrationObjects.get(0).getBillObject().getDataEntityType();
		// 目标单主单即目标业务主对象对应的数据对象的分录编码标识
		String entryNumber = targetIntegrationObjects.get(0).getEntryNumber();
		// 找到下推关系字段所在的关联分录
		LinkEntryType linkEntryType = findLinkEntryType(targetBillType, entryNumber);
		// The bill type and entry number come from the first target, so the list must be non-empty
		// and all targets are treated as sharing that type; without a link entry, nothing matches.
		if (linkEntryType == null) {
			return Collections.emptyList();
		}
		String lkEntryName = linkEntryType.getName();
		// 获取下推关系字段id
		String lkEntryId = lkEntryName + "_sid";
		// 获取下推关系字段billid
		String lkBillId = lkEntryName + "_sbillid";
		// 判断是否是lk分录
		boolean isHead = BILLHEAD_LK.equals(lkEntryName);

		// A target is kept if any of its link rows carries the source bill id and, when the source
		// has an entry, the source entry id. For example, with source bill 100 and entry 7, a row
		// with _sbillid 100 and _sid 7 matches, but a row with _sid 8 does not.
		return targetIntegrationObjects.stream().filter(item -> {
			// 获取下推关系字段
			DynamicObjectCollection links;
			if (isHead) {
				// Header link rows hang off the bill object; any other link entry hangs off the
				// target's entry row.
				links = item.getBillObject().getDynamicObjectCollection(lkEntryName);
			} else {
				links = item.getEntryObject().getDynamicObjectCollection(lkEntryName);
			}

			// 判断下推关系中上游id、单据id是否相等
			for (DynamicObject link : links) {
				// 当为整单同步时直接只需判断单据id即可，因此赋默认值为true
				boolean equals = true;
				// 如果为分录同步时则需判断上游分录id
				if (sourceObject.hasEntry()) {
					equals = srcEntryId.equals(link.get(lkEntryId));
				}
				if (equals && srcBillId.equals(link.get(lkBillId))) {
					return true;
				}
			}
			return false;
		}).collect(Collectors.toList());

	}

	/**
	 * 根据目标单主单即目标业务主对象对应的数据对象的分录编码标识和目标业务主对象对应的数据对象的下推关系类型，查询出下推关系所在的分录编码
	 * @param billEntityType
	 *            目标单单据元数据
	 * @param entryNumber
	 *            entryNumber
	 * @return 下推关系字段所在分录
	 */
	private static LinkEntryType findLinkEntryType(BillEntityType billEntityType, String entryNumber) {
		LinkEntryType linkEntryType = null;
		// The first link entry whose parent has the given entry name wins; null is returned when
		// none exists.
		for (EntityType entityType : billEntityType.getAllEntities().values()) {
			// 分录是关联关系分录 且 关联分录的父级分录即分录 等于集成业务对象分录
			if(entityType instanceof LinkEntryType && entityType.getParent().getName().equals(entryNumber)){
				linkEntryType = (LinkEntryType)entityType;
				break;
			}
		}
		return linkEntryType;
	}

	/**
	 * Returns null when the target has no link entry or no link rows. Only the first link row is
	 * read, so any further source links are ignored.
	 */
	public static UnionPushRecordObject.UnionPushEntity getSrcLink(String srcEntityType, IntegrationObject targetObj) {
		BillEntityType targetBillType = (BillEntityType) targetObj.getBillObject().getDataEntityType();
		String entryNumber = targetObj.getEntryNumber();
		LinkEntryType linkEntryType = findLinkEntryType(targetBillType, entryNumber);
		if (null == linkEntryType) {
			return null;
		}
		String lkEntryName = linkEntryType.getName();
		// 获取下推关系字段id
		String lkEntryId = lkEntryName + "_sid";
		// 获取下推关系字段billid
		String lkBillId = lkEntryName + "_sbillid";
		// 判断是否是lk分录
		boolean isHead = BILLHEAD_LK.equals(lkEntryName);
		DynamicObjectCollection links;
		if (isHead) {
			links = targetObj.getBillObject().getDynamicObjectCollection(lkEntryName);
		} else {
			links = targetObj.getEntryObject().getDynamicObjectCollection(lkEntryName);
		}
		if (CollectionUtils.isEmpty(links)) {
			return null;
		}
		DynamicObject link = links.get(0);
		UnionPushRecordObject.UnionPushEntity unionPushEntity = new UnionPushRecordObject.UnionPushEntity();
		unionPushEntity.setEntityType(srcEntityType);
		// Both ids are read with getLong from the _sbillid and _sid fields of that link row.
		unionPushEntity.setBillId(link.getLong(lkBillId));
		unionPushEntity.setEntryId(link.getLong(lkEntryId));
		return unionPushEntity;
	}
}

/*
 * Builds and runs the ORM queries that read entity data. getQueryListParameter turns the selected
 * fields and a filter string into a QueryListParameter: plain fields join one comma-separated
 * select list, multi-select base-data fields are grouped by table, and entry primary keys and
 * inverted enum maps are collected. convertEnumKeyToValue then parses the filter and rewrites
 * field names, enum display names and date strings in it. queryEntityCount and queryEntity run
 * that parameter. queryEntity also left-joins each multi-select table's result, built by
 * queryMulBasedata, onto the main data set by primary key. convertToFlexDetail separately splits
 * flex field JSON into text and base-data parts.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader;

import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.plugin.rdbms.util.DBUtilErrorCode;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinHint;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.EntryEntityDto;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.flex.FlexEntityMetaUtils;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.entity.qing.FlexBaseDataProp;
import kd.bos.entity.qing.FlexField;
import kd.bos.entity.qing.FlexFieldDetail;
import kd.bos.orm.ORM;
import kd.bos.orm.impl.ORMImpl;
import kd.bos.orm.qing.util.DatasetUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithEntityEntryDistinctable;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.JSONUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntityServiceHelper {

    private static final Logger LOG = LoggerFactory.getLogger(EntityServiceHelper.class);

    /**
     * 自由关联的元数据转换为旧的自由关联的格式
     *
     * @param flexField      flex field
     * @param flexJsonValue  flex json value
     * @param invalidBaseFlexDatas invalid base flex datas
     * @return {@link FlexFieldDetail}
     */
    public static FlexFieldDetail convertToFlexDetail(FlexField flexField,
                                                      String flexJsonValue, Set<String> invalidBaseFlexDatas) throws IOException {
        // The JSON is read as a map whose keys name flex properties. A key with no matching
        // property, or whose property has enable flag "0", is dropped.
        FlexFieldDetail flexFieldDetail = new FlexFieldDetail(flexField, flexJsonValue);
        Map<String, Object> keyValues = JSONUtils.cast(flexJsonValue, Map.class, String.class, Object.class);

        for (Map.Entry<String, Object> entry : keyValues.entrySet()) {
            FlexProperty flexProperty = flexField.getFlexProp(entry.getKey());
            if (null != flexProperty && !"0".equals(flexProperty.getEnable())) {
                String valueStr = String.valueOf(entry.getValue());
                FlexBaseDataProp baseDataFlexProp = getFlexBaseDataType(flexProperty);
                if (null != baseDataFlexProp) {
                    // invalidBaseFlexDatas is shared across calls and holds key_value pairs
                    // already found invalid, for example key "a" with value 5 becomes "a_5". Such
                    // pairs are skipped without another lookup.
                    if (invalidBaseFlexDatas.contains(entry.getKey() + "_" + valueStr)) {
                        continue;
                    }

                    // flex field base data
                    DynamicObject dynamicObject = getDynamicObjectForBaseDataProp(entry.getValue(), baseDataFlexProp);
                    // A failed or empty lookup skips only this entry, not the whole conversion.
                    if (null == dynamicObject) {
                        continue;
                    }

                    baseDataFlexProp.setDynamicObject(dynamicObject);
                    // A pair found invalid here is recorded in the cache but still added below on
                    // this first encounter. Only later occurrences are skipped.
                    if (!baseDataFlexProp.checkValid()) {
                        invalidBaseFlexDatas.add(entry.getKey() + "_" + valueStr);
                        LOG.warn("invalid flex base data prop: " + entry.getKey() + ":" + valueStr);
                    }
                    flexFieldDetail.addBaseFlexData(baseDataFlexProp);
                } else {
                    // Property value types other than base data are stored as plain text.
                    flexFieldDetail.addTextFlexPropData(flexProperty,String.valueOf(entry.getValue()));
                }
            }
        }
        return flexFieldDetail;
    }

    /**
     * Loads the referenced base-data record by its primary key, selecting only the sub-properties
     * the prop supports. Any exception is logged and turned into null.
     */
    private static DynamicObject getDynamicObjectForBaseDataProp(Object baseDataValue, FlexBaseDataProp baseDataFlexProp) {
        try {
            String selectProperties = baseDataFlexProp.getSupportedSubPropertysAsString();
            Map<String, DynamicObject> flexBaseObjs = convert(
                    BusinessDataServiceHelper.loadFromCache(
                            baseDataFlexProp.getEntityName(),
                            selectProperties,
                            new QFilter[]{
                                    new QFilter(baseDataFlexProp.getPrimaryKey(),
                                            "=",
                                            baseDataValue)
                            }));

            // Both sides go through String.valueOf, so the number types need not match: a Long key
            // 100 and an Integer value 100 both become "100".
            return flexBaseObjs.get(String.valueOf(baseDataValue));
        } catch (Exception e) {
            LOG.warn("get flex field base data object faild," + e.getMessage());
            return null;
        }
    }

    /**
     * Rekeys by String.valueOf. Two keys with the same string form collapse into one entry, with
     * the later one kept.
     */
    private static Map<String, DynamicObject> convert(Map<Object, DynamicObject> source) {
        Map<String, DynamicObject> result = new HashMap<>(source.size());
        for (Map.Entry<Object, DynamicObject> entry : source.entrySet()) {
            result.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return result;
    }

    /**
     * Only value types "1" and "2" refer to base data. Type "2" always reads the assistant data
     * detail entity, and type "1" reads the entity named by the value source. Any other type
     * returns null, which convertToFlexDetail treats as text. The cast fails with
     * ClassCastException if the metadata is not a base-data type.
     */
    public static FlexBaseDataProp getFlexBaseDataType(FlexProperty flexProperty) {
        if (!(flexProperty.getValueType().equals("1") || flexProperty.getValueType().equals("2"))) {
            return null;
        }

        String entityName = "";
        if (flexProperty.getValueType().equals("2")) {
            entityName = "bos_assistantdata_detail";
        } else {
            entityName = flexProperty.getValueSource();
        }
        BasedataEntityType dt = (BasedataEntityType) EntityMetadataCache.getDataEntityType(entityName);
        return new FlexBaseDataProp(flexProperty, dt);
    }

    /**
     * 获取查询列表的总记录数
     */
    public static int queryEntityCount(QueryListParameter queryListParameter) {
        QFilter[] qFilters = queryListParameter.getFilters();
        ORM orm = new ORMImpl();
        orm.optimization().setRoleOnCostThreshold(500);
        int count = 0;
        try {
            // The finally block ends the "qing" read scope even when the count throws, so the
            // thread is never left inside it.
            DB.beginThreadRead("qing");
            LOG.info("orm.queryCount start.");
            String selectFields = queryListParameter.getSelectFields();
            // Counts with the same algo key, entity, select list and filters that queryEntity
            // uses, but without order-bys or a top limit.
            count = orm.count(queryListParameter.getAlgoKey(), queryListParameter.getEntityName(), selectFields,
                    qFilters, WithEntityEntryDistinctable.get());

            LOG.info("orm.queryCount end.");
        } finally {
            DB.endThreadReadWrite();
        }
        return count;
    }

    /**
     * 获取查询列表的数据列表
     */
    public static DataSet queryEntity(QueryListParameter queryListParameter) {
        QFilter[] qFilters = queryListParameter.getFilters();
        ORM orm = new ORMImpl();
        orm.optimization().setRoleOnCostThreshold(500);
        DataSet dataSet = null;
        try {
            // Each many-to-many table is queried on its own and left-joined onto the main data set
            // by its primary key, which the main query selects too when the user did not.
            // allMultiFields keeps growing across iterations, so each join also carries, on its
            // left side, the multi fields from earlier tables.
            DB.beginThreadRead("qing");
            LOG.info("orm.queryDataSet start.");
            String selectFields = queryListParameter.getSelectFields();
            Map<String, List<String>> mulBasedataSelectFieldMap = queryListParameter.getMulBasedataSelectFieldMap();
            // Each multi-select table that has fields adds its primary key to the main select, so
            // the later join has that key on the left side. A key already selected is not added
            // twice.
            List<String> mainFields = new ArrayList<>(Arrays.asList(StringUtils.split(selectFields, ",")));
            for (Map.Entry<String, List<String>> entry : mulBasedataSelectFieldMap.entrySet()) {
                String priKey = queryListParameter.getEntityNamePkMap().get(entry.getKey());
                if (!CollectionUtils.isEmpty(entry.getValue()) && !mainFields.contains(priKey)) {
                    mainFields.add(priKey);
                }
            }
            // The main query applies order-bys but, unlike queryMulBasedata, passes no top limit.
            dataSet = orm.queryDataSet(queryListParameter.getAlgoKey(), queryListParameter.getEntityName(),
                    String.join(",", mainFields), qFilters,queryListParameter.getOrderBys());
            if (!mulBasedataSelectFieldMap.isEmpty()) {
                JoinHint hint = new JoinHint();
                hint.setUseMerge(true);
                List<String> allMultiFields = new ArrayList<>(10);
                for (Iterator<Map.Entry<String, List<String>>> it = mulBasedataSelectFieldMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, List<String>> entry = it.next();
                    String entityName = entry.getKey();
                    List<String> multiSelectFieldList = entry.getValue();
                    // Tables with an empty list were also skipped when adding keys above, so every
                    // join below has its key on the left side.
                    if (CollectionUtils.isEmpty(multiSelectFieldList)) {
                        continue;
                    }
                    String priKey = queryListParameter.getEntityNamePkMap().get(entityName);
                    DataSet multiDataset = queryMulBasedata(orm, queryListParameter, Arrays.asList(qFilters), priKey,
                            multiSelectFieldList);
                    // With main fields [id, name] and tables A (a1) then B (b1), the A join
                    // selects left [id, name] and right [a1], and the B join selects left [id,
                    // name, a1] and right [b1].
                    List<String> leftFields = new ArrayList<>(mainFields);
                    leftFields.addAll(allMultiFields);
                    allMultiFields.addAll(multiSelectFieldList);
                    // A left join keeps every main row. Rows with no match get null in the
                    // multi-select fields.
                    dataSet = dataSet.leftJoin(multiDataset, hint).on(priKey, priKey)
                            .select(leftFields.toArray(new String[0]), multiSelectFieldList.toArray(new String[0])).finish();
                }
            }
            LOG.info("orm.queryDataSet end.");
        } finally {
            DB.endThreadReadWrite();
        }
        return dataSet;
    }

    /**
     * 转化前端筛选条件数据
     * @param entityAssociateName   云ID、应用ID、表单标识
     */
    public static QueryListParameter getQueryListParameter(CloudEntityParam entityAssociateName,
                                                           List<EntityField> selectedFields, String filterStr, int topRows, MainEntityType dataEntityType) {
        // appId and entityNumber are the second and third segments of the entity path, so the path
        // needs at least three segments.
        String appId = entityAssociateName.getAppId();
        String entityNumber = entityAssociateName.getEntityNumber();
        // A UUID with its dashes removed gives a 32-character hex algo key, passed to every ORM
        // query built from this parameter.
        String algoKey = UUID.randomUUID().toString().replaceAll("-", "");
        StringBuilder selectFields = new StringBuilder();
        Set<String> uniqueFields = new HashSet<>();
        List<String> allSelectedFields = new ArrayList<>(10);
        Map<String, List<String>> mulSelectedFieldMap = new HashMap<>(16);
        List<EntryEntityDto> entryEntityDtos = EntityTypeUtil.getEntryEntities(dataEntityType);
        Map<String, String> entityNamePkMap = new HashMap<>(16);
        // Maps each entry entity key to its primary key field name, skipping entries ignored by
        // the database or without a primary key field.
        for (EntryEntityDto entryEntityDto : entryEntityDtos) {
            //跳过不支持orm读取的属性
            if (entryEntityDto.isDBIgnore()) {
                continue;
            }

            String parentKey = entryEntityDto.getParentKey();
            String pkFieldName = entryEntityDto.getPkFieldName();
            if (pkFieldName == null || pkFieldName.isEmpty()) {
                continue;
            }
            if (parentKey == null || parentKey.isEmpty()) {
                // Drops everything up to the first dot, so "entry.id" becomes "id". A name with no
                // dot is kept whole, because indexOf returns -1 and substring starts at 0.
                pkFieldName = pkFieldName.substring(pkFieldName.indexOf('.') + 1, pkFieldName.length());
            }
            entityNamePkMap.put(entryEntityDto.getKey(), pkFieldName);
        }
        Map<String,Map<String,String>> enumFieldMap = new HashMap<>(16);
        Map<String, EntityField> fieldNameFullNameMap = new HashMap<>(16);
        // fieldNameFullNameMap is filled before the duplicate check, so for a repeated short name
        // the last field wins. The select lists keep only the first occurrence of each full name.
        for (EntityField entityRowMetaData : selectedFields) {
            String propertyAssociateName = entityRowMetaData.getFullFieldName();
            fieldNameFullNameMap.put(entityRowMetaData.getFieldName(), entityRowMetaData);
            if (uniqueFields.contains(propertyAssociateName)) {
                continue;
            }
            uniqueFields.add(propertyAssociateName);
            if (!entityRowMetaData.isMulBaseData()) {
                selectFields.append(propertyAssociateName).append(",");
            } else {
                // 获取多对多表的form信息，查询这个form，左连接dt_pk
                if (mulSelectedFieldMap.get(entityRowMetaData.getTableName()) == null) {
                    mulSelectedFieldMap.put(entityRowMetaData.getTableName(), new ArrayList<>(10));
                }
                mulSelectedFieldMap.get(entityRowMetaData.getTableName()).add(propertyAssociateName);
            }
            allSelectedFields.add(propertyAssociateName);
            // The enum map is inverted so the localized display name maps to the stored key. Two
            // items with the same display name keep the later key.
            if(entityRowMetaData.getEnumItemMap() != null && !entityRowMetaData.getEnumItemMap().isEmpty()){
                enumFieldMap.put(entityRowMetaData.getFullFieldName(), new HashMap<>(16));
                for(Iterator<Map.Entry<String, LocaleString>> enumIterator = entityRowMetaData.getEnumItemMap().entrySet().iterator(); enumIterator.hasNext();){
                    Map.Entry<String, LocaleString> enumEntry = enumIterator.next();
                    enumFieldMap.get(entityRowMetaData.getFullFieldName()).put(enumEntry.getValue().getLocaleValue(),enumEntry.getKey());
                }
            }
        }
        // Drops the trailing comma, so "a,b," becomes "a,b". An empty builder stays empty.
        int newLength = selectFields.length() > 0 ? selectFields.length() - 1 : 0;
        selectFields.setLength(newLength);
        QueryListParameter queryListParameter =
                new QueryListParameter(algoKey, appId, entityNumber, selectFields.toString(),
                        topRows);
        queryListParameter.setIsolationOrg(true);
        queryListParameter.setMulBasedataSelectFieldMap(mulSelectedFieldMap);
        queryListParameter.setAllSelectFields(allSelectedFields.toArray(new String[0]));
        queryListParameter.setEntityNamePkMap(entityNamePkMap);
        // When filterStr is empty, setFilters is never called from here.
        convertEnumKeyToValue(filterStr, enumFieldMap, fieldNameFullNameMap, queryListParameter);
        return queryListParameter;
    }

    /**
     * Strips a leading lowercase "where", parses the rest with QFilter.of, rewrites each top-level
     * filter and its nested filters in place, and then stores them on the parameter.
     */
    public static void convertEnumKeyToValue(String filterStr, Map<String, Map<String, String>> enumFieldMap, Map<String, EntityField> fieldNameFullNameMap, QueryListParameter queryListParameter) {
        if (StringUtils.isNotEmpty(filterStr)) {
            String whereSql = filterStr.trim();
            if (whereSql.startsWith("where")) {
                whereSql = whereSql.substring("where".length());
            }
            QFilter[] qFilters = QFilter.of(whereSql).toArray();
            for (QFilter qFilter : qFilters) {
                //转换字段名称
                String propertyName = qFilter.getProperty();
                // The order matters: the filter property is rewritten to the full name first, and
                // the enum lookup reads it back, as enumFieldMap is keyed by full names; the type
                // lookup uses the original short name saved in propertyName.
                setFieldNameToFullName(fieldNameFullNameMap, qFilter, propertyName);
                setEnumNameToValue(enumFieldMap, qFilter, qFilter.getProperty());
                convertValueToDataType(fieldNameFullNameMap, qFilter, propertyName);

                List<QFilter.QFilterNest> qFilterNests = qFilter.getNests(true);
                if (!CollectionUtils.isEmpty(qFilterNests)) {
                    // Nested filters get the same three rewrites in the same order, again saving
                    // the short name before it is replaced.
                    for (QFilter.QFilterNest qFilterNest : qFilterNests) {
                        QFilter otherQFilter = qFilterNest.getFilter();
                        String propertyNestName = otherQFilter.getProperty();
                        setFieldNameToFullName(fieldNameFullNameMap, otherQFilter, propertyNestName);
                        setEnumNameToValue(enumFieldMap, otherQFilter, otherQFilter.getProperty());
                        convertValueToDataType(fieldNameFullNameMap, otherQFilter, propertyNestName);
                    }
                }
            }
            queryListParameter.setFilters(qFilters);
        }
    }

    /**
     * Replaces the value only when the field has an inverted enum map and the value's string form
     * matches a display name. Any other value is left as written.
     */
    private static void setEnumNameToValue(Map<String, Map<String, String>> enumFieldMap, QFilter qFilter, String propertyName) {
        if (enumFieldMap.get(propertyName) != null && qFilter.getValue() != null) {
            String value = enumFieldMap.get(propertyName).get(qFilter.getValue().toString());
            if (value != null) {
                qFilter.__setValue(value);
            }
        }
    }

    /**
     * Only the five date and time types are converted. A value longer than 10 characters, such as
     * yyyy-MM-dd HH:mm:ss, is parsed as a date-time, and a 10-character yyyy-MM-dd value as a
     * date.
     */
    private static void convertValueToDataType(Map<String, EntityField> fieldNameFullNameMap, QFilter qFilter, String propertyName) {
        EntityField entityField = fieldNameFullNameMap.get(propertyName);
        if (entityField == null) {
            return;
        }
        if (entityField.getFieldType().equals(DbTypes.DATE.name()) || entityField.getFieldType().equals(DbTypes.TIME.name()) ||
                entityField.getFieldType().equals(DbTypes.TIMESTAMP.name()) || entityField.getFieldType().equals(DbTypes.TIME_WITH_TIMEZONE.name()) ||
                entityField.getFieldType().equals(DbTypes.TIMESTAMP_WITH_TIMEZONE.name())
        ) {
            Object oldValue = qFilter.getValue();
            if (oldValue == null) {
                return;
            }
            try {
                if (oldValue.toString().length() > 10) {
                    qFilter.__setValue(DateUtils.stringToDateTime(oldValue.toString()));
                } else {
                    qFilter.__setValue(DateUtils.stringToDate(oldValue.toString()));
                }
            } catch (ParseException e) {
                // A parse failure becomes a DataX unsupported-type error that names the offending
                // value.
                throw DataXException.asDataXException(
                        DBUtilErrorCode.UNSUPPORTED_TYPE,
                        String.format("日期解析异常'[%s]'，仅支持'yyyy-MM-dd'和'yyyy-MM-dd HH:mm:ss'的日期格式.", oldValue));
            }
        }
    }

    /**
     * Looks up the field by its short name. An unknown name, or a field without a full name,
     * leaves the filter property unchanged.
     */
    private static void setFieldNameToFullName(Map<String, EntityField> fieldNameFullNameMap, QFilter qFilter, String propertyName) {
        EntityField entityField = fieldNameFullNameMap.get(propertyName);
        if (entityField == null) {
            return;
        }
        String fullFieldName = entityField.getFullFieldName();
        if (fullFieldName != null) {
            //设置字段名称
            qFilter.__setProperty(fullFieldName);
        }
    }

    /**
     * 逐个查询多选基础资料字段，按主键合并后全连接为一个数据集
     */
    public static DataSet queryMulBasedata(ORM orm, QueryListParameter queryListParameter, List<QFilter> qFilters,
                                           String priKey, List<String> multiSelectFieldList) {
        // Each multi field is queried alone together with the primary key, using the same filters,
        // order and top limit. The result is then merged by DatasetUtil.reduceMultiBasedata on the
        // key.
        List<DataSet> dataSets = new ArrayList<>(10);

        for (String multiField : multiSelectFieldList) {
            String singleFieldName = priKey + "," + multiField;
            DataSet multiDataset = orm.queryDataSet(queryListParameter.getAlgoKey(), queryListParameter.getEntityName(),
                    singleFieldName, qFilters.toArray(new QFilter[0]),queryListParameter.getOrderBys(),queryListParameter.getTop());
            DataSet mergeOneDataset = DatasetUtil.reduceMultiBasedata(multiDataset, priKey);
            dataSets.add(mergeOneDataset);
        }
        // An empty field list would make get(0) throw IndexOutOfBoundsException. queryEntity never
        // passes one, because it skips empty lists.
        DataSet resultDataset = dataSets.get(0);
        for (int i = 1; i < dataSets.size(); i++) {
            // Field 1 of each merged set, the one after the key, is taken as its value column. The
            // full join keeps keys found on either side. The left names pass through a HashSet, so
            // their order in the result need not follow the input.
            Set<String> singleSelectFieldList = new HashSet<>(Arrays.asList(resultDataset.getRowMeta().getFieldNames()));
            String[] fieldName = {dataSets.get(i).getRowMeta().getFieldName(1)};
            resultDataset = resultDataset.fullJoin(dataSets.get(i)).on(priKey, priKey)
                    .select(singleSelectFieldList.toArray(new String[0]), fieldName).finish();
        }
        return resultDataset;
    }

    /**
     * Looks up the flex property by key and delegates to the overload. The lookup must not return
     * null, since the overload calls getValueType on it.
     */
    public static FlexBaseDataProp getFlexBaseDataType(String flexBaseDataKey){
        FlexProperty flexProperty = FlexEntityMetaUtils.getFlexProperty(flexBaseDataKey);
        return getFlexBaseDataType(flexProperty);
    }
}

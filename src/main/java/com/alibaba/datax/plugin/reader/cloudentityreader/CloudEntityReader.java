/*
 * Reads the records of a platform business entity and its chosen entry tables as a DataX reader
 * plugin. The Job side builds a request context from kd.context.* system properties and checks the
 * user's view permission on the entity. Its split then turns entity metadata into column metadata
 * (key columns first, then readable analysis fields), narrows that to the configured selected
 * fields, and stores the query parameter and field list in one cloned task configuration. The Task
 * side rebuilds the context, parses those two values back from JSON, builds reverse enum maps,
 * runs the query and streams each row through the row processor and the type conversion into DataX
 * records. Task.startRead depends on the QUERY_LIST_PARAMETER and SELECTED_ENTITY_FIELD_LIST
 * entries that split writes.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader;

import com.alibaba.datax.common.element.BoolColumn;
import com.alibaba.datax.common.element.BytesColumn;
import com.alibaba.datax.common.element.Column;
import com.alibaba.datax.common.element.DateColumn;
import com.alibaba.datax.common.element.DoubleColumn;
import com.alibaba.datax.common.element.LongColumn;
import com.alibaba.datax.common.element.Record;
import com.alibaba.datax.common.element.StringColumn;
import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.common.plugin.RecordSender;
import com.alibaba.datax.common.plugin.TaskPluginCollector;
import com.alibaba.datax.common.spi.Reader;
import com.alibaba.datax.common.statistics.PerfRecord;
import com.alibaba.datax.common.statistics.PerfTrace;
import com.alibaba.datax.common.util.Configuration;
import com.alibaba.datax.plugin.rdbms.util.DBUtilErrorCode;
import com.alibaba.datax.plugin.reader.cloudentityreader.dataprocess.EntityExtractDataProcessor;
import com.alibaba.datax.plugin.reader.cloudentityreader.dataprocess.ITableRowDataProcessor;
import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.EntryEntityDto;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.qing.AnalysisField;
import kd.bos.entity.qing.Field;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudEntityReader extends Reader {
    
    /**
     * Job state is filled by init and read by checkEntityPermission and split, so init (or
     * preCheck, which calls it) has to run before either of them.
     */
    public static class Job extends Reader.Job {
        private static final Logger LOG = LoggerFactory.getLogger(Job.class);
        /**
         * The plugin job configuration; split clones it once per slice, so the original stays
         * unchanged.
         */
        private Configuration originalConfig = null;

        private String entityPath;

        /**
         * Entry keys to read; key columns and fields are produced only for entries named here.
         */
        private List<String> entryEntityNames;

        private CloudEntityParam cloudEntityParam;

        /**
         * Aliases of the columns to output, in output order; left empty, split outputs every
         * column it built.
         */
        private List<String> selectedFields;

        /**
         * Raw filter text, passed unchanged into the query parameter built in split.
         */
        private String filterStr;

        private static final int MAX_DATA_COUNT = 60000;

        private static final int MIN_DATA_COUNT = 5000;

        public void init() {
            // Inline logback configuration with a console appender printing timestamp, thread,
            // level and logger; the root level comes from the loglevel placeholder and falls back
            // to INFO.
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><configuration><conversionRule conversionWord=\"msg\" converterClass=\"ch.qos.logback.classic.pattern.MessageConverter\"></conversionRule><appender name=\"STDOUT\" class=\"ch.qos.logback.core.ConsoleAppender\"><Encoding>UTF-8</Encoding><encoder class=\"ch.qos.logback.classic.encoder.PatternLayoutEncoder\"><pattern>%d{yyyy-MM-dd HH:mm:ss.SSS} [%thread] %-5level %logger{0} - %msg%n</pattern></encoder></appender><root level=\"${loglevel:-INFO}\"><appender-ref ref=\"STDOUT\" /></root></configuration>";
            System.setProperty("log.config", xml);
            LOG.info("set property log.config success");

            originalConfig = super.getPluginJobConf();
            // The context is populated from kd.context.* system properties; orgId goes through
            // Long.parseLong, so it must be present and numeric or init fails with
            // NumberFormatException.
            RequestContext requestContext = RequestContext.create();
            requestContext.setAccountId(System.getProperty("kd.context.accountId"));
            requestContext.setUserId(System.getProperty("kd.context.userId"));
            requestContext.setUserOpenId(System.getProperty("kd.context.userOpenId"));
            requestContext.setOrgId(Long.parseLong(System.getProperty("kd.context.orgId")));
            requestContext.setUserName(System.getProperty("kd.context.userName"));
            requestContext.setTenantId(System.getProperty("kd.context.tenantId"));
            requestContext.setGlobalSessionId(System.getProperty("kd.context.globalSessionId"));
            // Fails with ASSOCIATENAME_LACK_ERROR when the entity path is absent; every later
            // metadata lookup derives the app id and entity number from this path.
            entityPath = originalConfig.getNecessaryValue(EntityKey.ENTITY_PATH, EntityErrorCode.ASSOCIATENAME_LACK_ERROR);
            entryEntityNames = originalConfig.getList(EntityKey.ENTRY_ENTITY_NAMES, String.class);
            filterStr = originalConfig.getString(EntityKey.FILTER_STR);
            // Starts as an empty list and is replaced only when the key is configured, so an unset
            // key means all columns in split.
            selectedFields = new ArrayList<>(10);
            if (originalConfig.getString(EntityKey.SELECT_FIELDS) != null) {
                selectedFields = originalConfig.getList(EntityKey.SELECT_FIELDS, String.class);
            }
            // Runs last so both init and preCheck stop the job when the user lacks view permission
            // on the entity.
            checkEntityPermission();
        }

        @Override
        public void preCheck() {
            this.init();
        }

        /**
         * Takes the current user from the RequestContext created in init and asks the permission
         * service about the app and entity number that CloudEntityParam derives from entityPath;
         * on refusal it throws NO_AUTH_ENTITY with a message naming the entity path.
         */
        public void checkEntityPermission() {
            long userId = RequestContext.get().getCurrUserId();
            CloudEntityParam entityAssociateName = new CloudEntityParam(entityPath, entryEntityNames);
            String appId = entityAssociateName.getAppId();
            String entityNumber = entityAssociateName.getEntityNumber();
            boolean hasPermission = PermissionServiceHelper.hasSpecificPerm(userId, appId, entityNumber, "47150e89000000ac");
            if (!hasPermission) {
                throw DataXException.asDataXException(EntityErrorCode.NO_AUTH_ENTITY, "您没有实体（"+entityPath+"）的查看权，请联系管理员分配权限。");
            }
        }


        public List<Configuration> split(int adviceNumber) {
            // The framework's advice is overwritten, so the loop below always yields exactly one
            // slice and the entity query is never partitioned across tasks.
            adviceNumber = 1;
            CloudEntityParam entityAssociateName = new CloudEntityParam(entityPath, entryEntityNames);
            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityAssociateName.getEntityNumber());

            // These analysis fields serve twice: as the source of field column metadata and, keyed
            // by full name below, as the lookup for createEntityField.
            List<AnalysisField> filterFields = EntityTypeUtil.getInstance().getAnalysisField(dataEntityType);
            List<EntityRowMetaData> selectedRowMeta = new LinkedList<>();

            List<EntryEntityDto> entryEntityDtos = EntityTypeUtil.getEntryEntities(dataEntityType);
            List<EntityRowMetaData> fieldList = getEntityRowMetaData(RequestContext.get().getCurrUserId(), entityAssociateName, dataEntityType, entryEntityDtos, filterFields);
            // Keyed by alias, which is the name users list in selectedFields.
            Map<String, EntityRowMetaData> rowMetaMap = new HashMap<>(16);
            for (EntityRowMetaData rowMetaData : fieldList) {
                rowMetaMap.put(rowMetaData.getFieldName(), rowMetaData);
            }
            if (CollectionUtils.isEmpty(selectedFields)) {
                selectedRowMeta.addAll(fieldList);
            } else {
                // Output order follows selectedFields; unknown aliases are skipped without error,
                // and an alias listed twice yields two identical columns.
                for (String fieldName : selectedFields) {
                    if (rowMetaMap.get(fieldName) == null) {
                        continue;
                    }
                    selectedRowMeta.add(rowMetaMap.get(fieldName));
                }
            }

            List<EntityField> selectedEntityFieldList = new LinkedList<>();
            // Keyed by full field name to match EntityRowMetaData.getFullFieldName; key columns
            // built by addPkField have no analysis field, so their lookup returns null and
            // createEntityField returns a plain field.
            Map<String, AnalysisField> analysisFieldMap = new HashMap<>(16);
            for (AnalysisField analysisField : filterFields) {
                analysisFieldMap.put(analysisField.getFullFieldName(), analysisField);
            }
            for (EntityRowMetaData rowMetaData : selectedRowMeta) {
                selectedEntityFieldList.add(createEntityField(analysisFieldMap.get(rowMetaData.getFullFieldName()), rowMetaData));
            }

            QueryListParameter queryListParameter = EntityServiceHelper.getQueryListParameter(entityAssociateName, selectedEntityFieldList, filterStr, -1, dataEntityType);
            List<Configuration> configurations = new ArrayList<>();
            for (int i = 0; i < adviceNumber; i++) {
                // The task parses both values back from their JSON text, so QueryListParameter and
                // EntityField must round-trip through fastjson.
                Configuration clone = originalConfig.clone();
                clone.set(EntityKey.QUERY_LIST_PARAMETER,queryListParameter);
                clone.set(EntityKey.SELECTED_ENTITY_FIELD_LIST,selectedEntityFieldList);
                configurations.add(clone);
            }
            return configurations;
        }


        @Override
        public void post() {
        }

        @Override
        public void destroy() {
        }

        /**
         * Builds the output field from its row metadata and, when an analysis field exists, copies
         * its ORM support flag and sets the multi-base-data, flex, multi-combo, admin-division and
         * item-class flags; any of those five flags makes the task emit the value as UTF-8 bytes
         * instead of a typed column.
         */
        public EntityField createEntityField(AnalysisField analysisField, EntityRowMetaData rowMetaData) {
            EntityField entityField = EntityField.createField(rowMetaData);
            if(analysisField == null){
                return entityField;
            }
            Field field = analysisField.buildField();
            // Multi base data is recognised by the MulBaseData custom info entry, the same test
            // createEntityRowMeta uses to force BLOB.
            if(field.getCustomInfo("MulBaseData")!=null){
                entityField.setMulBaseData(true);
            }
            entityField.setOrmSupported(field.isSupportOrm());
            // The four source-type checks apply only to analysis fields with a non-null source
            // property, and a property matches at most one instanceof test.
            if (analysisField.isAnalysis() && analysisField.getSrcFieldProp() != null &&
                    analysisField.getSrcFieldProp() instanceof FlexProp) {
                entityField.setFlexField(true);
            }
            entityField.setAnalysisField(analysisField);
            if (analysisField.isAnalysis() && analysisField.getSrcFieldProp() != null &&
                    analysisField.getSrcFieldProp() instanceof MulComboProp) {
                entityField.setMulCombo(true);
            }
            if (analysisField.isAnalysis() && analysisField.getSrcFieldProp() != null &&
                    analysisField.getSrcFieldProp() instanceof AdminDivisionProp) {
                entityField.setAdminDivision(true);
            }
            if (analysisField.isAnalysis() && analysisField.getSrcFieldProp() != null &&
                    analysisField.getSrcFieldProp() instanceof ItemClassProp) {
                entityField.setItemClass(true);
            }

            return entityField;
        }

        /**
         * Builds column metadata in two phases: key columns of the selected entries, in entry-map
         * iteration order, then every readable analysis field of those entries. Because HashMap
         * iteration order is unspecified, the relative order of key columns is not fixed.
         */
        public List<EntityRowMetaData> getEntityRowMetaData(long userId,
                                                            CloudEntityParam entityAssociateName,
                                                            MainEntityType dataEntityType,
                                                            List<EntryEntityDto> entryEntityDtos,
                                                            List<AnalysisField> analysisFieldList) {
            String entityPath = entityAssociateName.getEntityPath();
            List<String> entryEntityNames = entityAssociateName.getEntryEntityNames();
            String appId = CloudEntityParam.getAppId(entityPath);
            List<EntityRowMetaData> fieldList = new ArrayList<>(10);
            Map<String, EntryEntityDto> entryEntityDtoMap = getEntryMap(entryEntityDtos);
            Iterator<Map.Entry<String, EntryEntityDto>> iterator = entryEntityDtoMap.entrySet().iterator();
            // One alias counter map is shared by every NameUtil.getPureName call in this build,
            // both for key columns and for fields.
            Map<String, Integer> aliasRepeatTimeMap = new HashMap<>(16);
            // Key names already emitted; e.g. two selected entries sharing one unselected parent
            // add that parent's key only once.
            Set<String> pkKeys = new HashSet<>(16);
            // 首先构建主键
            while (iterator.hasNext()) {
                Map.Entry<String, EntryEntityDto> entryEntityDtoEntry = iterator.next();
                EntryEntityDto entryEntityDto = entryEntityDtoEntry.getValue();
                // DB-ignored entries and entries not listed in entryEntityNames contribute no key
                // column.
                if (entryEntityDto.isDBIgnore() || !entryEntityNames.contains(entryEntityDtoEntry.getKey())) {
                    continue;
                }
                String parentKey = entryEntityDto.getParentKey();
                EntryEntityDto parentEntityDto = entryEntityDtoMap.get(parentKey);
                // A parent that exists but is not itself selected gets its key added as an FK
                // column so child rows can be linked; a selected parent adds its own PK when the
                // iterator reaches it.
                if (parentEntityDto != null && !entryEntityNames.contains(parentKey)) {
                    addPkField(pkKeys, fieldList, aliasRepeatTimeMap, parentEntityDto, parentEntityDto.getParentKey(), true);
                }
                addPkField(pkKeys, fieldList, aliasRepeatTimeMap, entryEntityDto, parentKey, false);
            }

            // Field rules are summed for the user; a null result is treated as no restricted
            // fields.
            FieldControlRule fieldControlRule = PermissionServiceHelper.getFieldRulesSum(userId, appId, dataEntityType.getName());

            Set<String> canNotReadFields = (null == fieldControlRule) ? new HashSet<>() : fieldControlRule.getCanNotReadFields();
            for (AnalysisField filterField : analysisFieldList) {
                // Fields the user may not read and non-analysis fields are dropped here, so the
                // task never queries them.
                if (canNotReadFields.contains(filterField.getSrcFieldProp().getName()) || !filterField.isAnalysis()) {
                    continue;
                }
                // Fields belonging to an entry that is not selected are dropped.
                if (!entryEntityNames.contains(filterField.getEntityKey())) {
                    continue;
                }
                fieldList.add(createEntityRowMeta(aliasRepeatTimeMap, filterField));
            }

            return fieldList;
        }

        /**
         * Indexes entries by key for the parent lookups above; if two entries share a key, the
         * later one wins.
         */
        public Map<String, EntryEntityDto> getEntryMap(List<EntryEntityDto> entryEntityDtos) {
            Map<String, EntryEntityDto> entryEntityDtoMap = new HashMap<>(entryEntityDtos.size());
            for (EntryEntityDto entryEntityDto : entryEntityDtos) {
                entryEntityDtoMap.put(entryEntityDto.getKey(), entryEntityDto);
            }
            return entryEntityDtoMap;
        }

        /**
         * Builds one field column: the alias comes from NameUtil with the shared repeat map, the
         * type from DbTypes by the property's database type (VARCHAR when unmapped), the comment
         * from the localized field name, the length for text fields and precision and scale for
         * decimal fields, plus the combo items and the owning entity key as table name.
         */
        public EntityRowMetaData createEntityRowMeta(Map<String, Integer> aliasRepeatTimeMap, AnalysisField filterField) {
            IDataEntityProperty fieldProp = filterField.getSrcFieldProp();
            EntityRowMetaData rowMetaData = new EntityRowMetaData();
            String alias = NameUtil.getPureName(filterField.getFullFieldName(), aliasRepeatTimeMap);
            rowMetaData.setFieldName(alias);
            rowMetaData.setFullFieldName(filterField.getFullFieldName());
            // getFieldProp must implement IFieldHandle for this cast to succeed.
            DbTypes dbTypes = DbTypes.get(((IFieldHandle) filterField.getFieldProp()).getDbType());
            Field field = filterField.buildField();
            if (dbTypes != null) {
                rowMetaData.setFieldType(dbTypes.name());
            } else {
                rowMetaData.setFieldType(DbTypes.VARCHAR.name());
            }
            if(field.getName()!=null){
                rowMetaData.setComment(field.getName().getLocaleValue());
            }
            rowMetaData.setNullable(fieldProp.isEnableNull());
            rowMetaData.setPrimaryKey(false);
            if (fieldProp instanceof TextProp) {
                rowMetaData.setLength(((TextProp) fieldProp).getMaxLenth());
            } else if (fieldProp instanceof DecimalProp) {
                rowMetaData.setPrecision(((DecimalProp) fieldProp).getPrecision());
                rowMetaData.setScale(((DecimalProp) fieldProp).getScale());
            }
            //多基础资料字段或者动态字段都转为blob
            if(filterField.getSrcFieldProp() instanceof FlexProp || field.getCustomInfo("MulBaseData") !=null){
                // Set after the DbTypes choice above, so it overrides any type chosen there.
                rowMetaData.setFieldType(DbTypes.BLOB.name());
            }
            List<ValueMapItem> comboItems = filterField.getComboItems();
            // The combo value items are handed to the row metadata for its enum item map.
            rowMetaData.convertEnumItemMap(comboItems);
            rowMetaData.setTableName(filterField.getEntityKey());
            return rowMetaData;
        }

        /**
         * Adds one BIGINT, non-nullable key column for an entry, labelled FK when it is a parent's
         * key and PK otherwise, with the entry key as table name; a key name already in pkKeys is
         * skipped.
         */
        private void addPkField(Set<String> pkKeys, List<EntityRowMetaData> fieldList,
                                Map<String, Integer> aliasRepeatTimeMap, EntryEntityDto entryEntityDto,
                                String parentKey, boolean isParentKey) {
            String pkFieldName = entryEntityDto.getPkFieldName();
            // 去除重复的主键
            if (pkKeys.contains(pkFieldName)) {
                return;
            }
            pkKeys.add(pkFieldName);
            if (pkFieldName != null && !pkFieldName.isEmpty()) {
                if (parentKey == null || parentKey.isEmpty()) {
                    // For an entry without a parent the prefix up to the first dot is removed,
                    // e.g. "head.id" becomes "id"; a name without a dot gives indexOf -1, so
                    // substring(0) leaves it unchanged.
                    pkFieldName = pkFieldName.substring(pkFieldName.indexOf('.') + 1);
                }
            }
            EntityRowMetaData rowMetaData = new EntityRowMetaData();
            String alias = NameUtil.getPureName(pkFieldName, aliasRepeatTimeMap);
            rowMetaData.setFieldName(alias);
            rowMetaData.setFullFieldName(pkFieldName);
            rowMetaData.setFieldType(DbTypes.BIGINT.name());
            if (isParentKey) {
                rowMetaData.setComment("FK");
            } else {
                rowMetaData.setComment("PK");
            }
            rowMetaData.setNullable(false);
            rowMetaData.setTableName(entryEntityDto.getKey());
            fieldList.add(rowMetaData);
        }

    }


    /**
     * init must run before startRead; it reads the slice configuration that Job.split produced.
     */
    public static class Task extends Reader.Task {
        private static final Logger LOG = LoggerFactory.getLogger(Task.class);
        
        private Configuration readerSliceConfig;
        
        /**
         * Read once when the class loads, so a later change of log level does not change whether
         * debug output is built.
         */
        private static final boolean IS_DEBUG = LOG.isDebugEnabled();
        
        private String basicMsg;
        
        private String mandatoryEncoding;
        
        private String entityPath;

        private List<String> entryEntityNames;

        private CloudEntityParam entityAssociateName;

        /**
         * Unlike in Job, it defaults to an empty string, so the filter text passed to the enum
         * lookup is never null.
         */
        private String filterStr;

        public Task() {
        }

        public void init() {
            // Builds the same request context as Job.init from the kd.context.* properties; orgId
            // must be numeric here too.
            RequestContext requestContext = RequestContext.create();
            requestContext.setAccountId(System.getProperty("kd.context.accountId"));
            requestContext.setUserId(System.getProperty("kd.context.userId"));
            requestContext.setUserOpenId(System.getProperty("kd.context.userOpenId"));
            requestContext.setOrgId(Long.parseLong(System.getProperty("kd.context.orgId")));
            requestContext.setUserName(System.getProperty("kd.context.userName"));
            requestContext.setTenantId(System.getProperty("kd.context.tenantId"));
            requestContext.setGlobalSessionId(System.getProperty("kd.context.globalSessionId"));
            this.readerSliceConfig = super.getPluginJobConf();
            this.entityPath = readerSliceConfig.getNecessaryValue(EntityKey.ENTITY_PATH, EntityErrorCode.ASSOCIATENAME_LACK_ERROR);
            this.entryEntityNames = readerSliceConfig.getList(EntityKey.ENTRY_ENTITY_NAMES, String.class);
            this.filterStr = readerSliceConfig.getString(EntityKey.FILTER_STR,"");
            entityAssociateName = new CloudEntityParam(entityPath,entryEntityNames);
            mandatoryEncoding = readerSliceConfig.getString("mandatoryEncoding", "");
            // Short label used in the perf trace and in the start, finish and failure log lines.
            basicMsg = String.format("associateName:[%s]", entityPath);
        }

        @Override
        public void startRead(RecordSender recordSender) {
            PerfTrace.getInstance().addTaskDetails(super.getTaskId(), basicMsg);
            LOG.info("Begin to read record by entity: [{}\n] {}.", entityAssociateName.getEntityPath(), basicMsg);
            PerfRecord queryPerfRecord = new PerfRecord(super.getTaskGroupId(), super.getTaskId(), PerfRecord.PHASE.READ_TASK_DATA);
            queryPerfRecord.start();
            ITableRowDataProcessor tableRowDataProcessor = null;
            DataSet dataSet = null;
            // Both values are parsed before the try block, so a missing entry fails here with a
            // NullPointerException instead of being wrapped as QUERY_ENTITY_ERROR.
            QueryListParameter queryListParameter = JSON.parseObject(readerSliceConfig.get(EntityKey.QUERY_LIST_PARAMETER).toString(), QueryListParameter.class);
            List<EntityField> selectedEntityFieldList = JSON.parseArray(readerSliceConfig.get(EntityKey.SELECTED_ENTITY_FIELD_LIST).toString(), EntityField.class);
            try {
                MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityAssociateName.getEntityNumber());
                List<AnalysisField> filterFields = EntityTypeUtil.getInstance().getAnalysisField(dataEntityType);
                //把列和别名放入到map里
                Map<String, EntityField> selectedFieldNameMap = new HashMap<>(16);
                // Keyed by alias and mapping to the field, for use together with the filter text.
                Map<String, EntityField> fieldNameFullNameMap = new HashMap<>(16);
                for (EntityField entityField : selectedEntityFieldList) {
                    selectedFieldNameMap.put(entityField.getFullFieldName(), entityField);
                    fieldNameFullNameMap.put(entityField.getFieldName(), entityField);
                }
                Map<String, Map<String, String>> enumFieldMap = new HashMap<>(16);
                // Reattaches each live AnalysisField by full name to the matching deserialized
                // field, and builds the reverse enum maps from the same loop.
                for (AnalysisField analysisField : filterFields) {
                    EntityField entityField = selectedFieldNameMap.get(analysisField.getFullFieldName());
                    if (entityField != null) {
                        entityField.setAnalysisField(analysisField);
                    }
                    if (entityField != null && entityField.getEnumItemMap() != null && !entityField.getEnumItemMap().isEmpty()) {
                        enumFieldMap.put(entityField.getFullFieldName(), new HashMap<>(16));
                        Iterator<Map.Entry<String, LocaleString>> enumIterator = entityField.getEnumItemMap().entrySet().iterator();
                        while (enumIterator.hasNext()) {
                            Map.Entry<String, LocaleString> enumEntry = enumIterator.next();
                            // Reverse map from localized label to enum key per full field name,
                            // e.g. label "Approved" maps to key "C"; when two items share a label
                            // the later one wins.
                            enumFieldMap.get(entityField.getFullFieldName()).put(enumEntry.getValue().getLocaleValue(), enumEntry.getKey());
                        }
                    }
                }
                // The raw filter text, the reverse enum maps and the alias map are handed over
                // together with the query parameter before the query runs.
                EntityServiceHelper.convertEnumKeyToValue(filterStr, enumFieldMap, fieldNameFullNameMap, queryListParameter);
                dataSet = EntityServiceHelper.queryEntity(queryListParameter);
                // READ_TASK_DATA therefore covers metadata loading, map building and the query
                // itself, not row iteration.
                queryPerfRecord.end();
                PerfRecord allResultPerfRecord = new PerfRecord(super.getTaskGroupId(), super.getTaskId(), PerfRecord.PHASE.RESULT_NEXT_ALL);
                allResultPerfRecord.start();
                // Sums the time from each hand-off to the writer until the next row is fetched;
                // the first interval starts at 409, so it also includes processor preparation and
                // getRowMeta.
                long rsNextUsedTime = 0;
                long lastTime = System.nanoTime();
                tableRowDataProcessor = new EntityExtractDataProcessor();
                Map<String, Object> rowDataProcessorParams = new HashMap<>(16);
                rowDataProcessorParams.put(ITableRowDataProcessor.SELECTED_ENTITY_FIELDS, selectedEntityFieldList);
                rowDataProcessorParams.put(ITableRowDataProcessor.DATA_ENTITY_TYPE, dataEntityType);
                // The processor gets the selected fields and the entity type once, before any row,
                // and processRow relies on them for every row.
                tableRowDataProcessor.prepareParamDatas(rowDataProcessorParams);
                RowMeta rowMeta = dataSet.getRowMeta();
                while (dataSet.hasNext()) {
                    rsNextUsedTime += (System.nanoTime() - lastTime);
                    Row rowData = dataSet.next();
                    this.transportOneRecord(recordSender, rowData, rowMeta, selectedEntityFieldList, super.getTaskPluginCollector(), tableRowDataProcessor);
                    lastTime = System.nanoTime();
                }
                allResultPerfRecord.end(rsNextUsedTime);
                LOG.info("Finished to read record by entity: [{}\n] {}.", entityAssociateName.getEntityPath(), basicMsg);
            } catch (Exception e) {
                LOG.info("An exception occurs to read record by entity: [{}\n] {}.", entityAssociateName.getEntityPath(), basicMsg);
                throw DataXException.asDataXException(EntityErrorCode.QUERY_ENTITY_ERROR, e.getMessage());
            } finally {
                // Both are null-checked because the failure may occur before either was created.
                if (null != tableRowDataProcessor) {
                    tableRowDataProcessor.dispose();
                }
                if (dataSet != null) {
                    dataSet.close();
                }
            }
        }

        public void post() {

        }

        public void destroy() {

        }



        /**
         * Fills the map only for fields the row meta knows and whose value is non-null; a
         * conversion error falls back to a StringColumn of the raw value and is logged. Fields
         * left out of the map are converted later in buildRecord.
         */
        private void flushDataToMap(List<EntityField> selectedFields, RowMeta rowMeta,
                                    Row rowData, Map<String, Column> dataColumnMap) {
            int colCount = selectedFields.size();
            for (int i = 0; i < colCount; i++) {
                EntityField rowMetaData = selectedFields.get(i);
                if (rowMeta.getField(rowMetaData.getFullFieldName(), false) != null) {
                    if (null != rowData.get(rowMetaData.getFullFieldName())) {
                        try {
                            dataColumnMap.put(rowMetaData.getFullFieldName(), convertRowDataType(rowMetaData, rowMeta, rowData));
                        } catch (Exception e) {
                            dataColumnMap.put(rowMetaData.getFullFieldName(), new StringColumn(rowData.getString(rowMetaData.getFullFieldName())));
                            LOG.error("datatype covert error; fieldid=" + rowMetaData.getFullFieldName(), e);
                        }
                    }
                }
            }
        }

        /**
         * Flagged composite fields become the UTF-8 bytes of their string value (an empty
         * BytesColumn for null); otherwise the SQL type from the row meta chooses the column type,
         * and any type not listed throws UNSUPPORTED_TYPE.
         */
        private Column convertRowDataType(EntityField entityField, RowMeta rowMeta, Row rowData) {
            String srcAlias = entityField.getFullFieldName();
            if(entityField.isFlexField() || entityField.isMulBaseData()
                    || entityField.isMulCombo() || entityField.isAdminDivision() || entityField.isItemClass()){
                if (rowData.getString(srcAlias) == null) {
                    return new BytesColumn();
                }
                return new BytesColumn(rowData.getString(srcAlias).getBytes(StandardCharsets.UTF_8));
            }
            DataType dataType = DataType.StringType;
            // StringType is kept when the row meta has no field for this name.
            if(rowMeta.getField(srcAlias) != null){
                dataType = rowMeta.getField(srcAlias).getDataType();
            }
            switch (dataType.getSqlType()) {

                case Types.CHAR:
                case Types.NCHAR:
                case Types.CLOB:
                case Types.NCLOB:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.NVARCHAR:
                case Types.LONGNVARCHAR:
                // Types.NULL is read as a string.
                case Types.NULL:
                    return new StringColumn(rowData.getString(srcAlias));

                case Types.SMALLINT:
                case Types.TINYINT:
                case Types.INTEGER:
                case Types.BIGINT:
                    return new LongColumn(rowData.getLong(srcAlias));

                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                    return new DoubleColumn(rowData.getDouble(srcAlias));

                case Types.DATE:
                    // DATE values are cast to java.util.Date for DateColumn; TIME and TIMESTAMP
                    // below go through getTimestamp.
                    return new DateColumn((Date)rowData.getDate( srcAlias));

                case Types.TIME:
                case Types.TIMESTAMP:
                    return new DateColumn(rowData.getTimestamp(srcAlias));

                case Types.BINARY:
                case Types.VARBINARY:
                case Types.BLOB:
                case Types.LONGVARBINARY:
                    if (rowData.getString(srcAlias) == null) {
                        return new BytesColumn();
                    }
                    return new BytesColumn(rowData.getString(srcAlias).getBytes(StandardCharsets.UTF_8));

                case Types.BOOLEAN:
                case Types.BIT:
                    return new BoolColumn(rowData.getBoolean(srcAlias));

                // Any other SQL type, such as ARRAY or STRUCT, aborts with the field's full name,
                // comment and type in the message.
                default:
                    throw DataXException
                            .asDataXException(
                                    DBUtilErrorCode.UNSUPPORTED_TYPE,
                                    String.format(
                                            "您的配置文件中的列配置信息有误. 因为DataX 不支持数据库读取这种字段类型. 字段名:[%s], 字段名称:[%s], 字段Java类型:[%s]. 请尝试使用数据库函数将其转换datax支持的类型 或者不同步该字段 .",
                                            entityField.getFullFieldName(),
                                            entityField.getComment(),entityField.getFieldType()));
            }


        }

        /**
         * Builds the record, hands it to the writer and returns it.
         */
        protected Record transportOneRecord(RecordSender recordSender, Row rowData, RowMeta rowMeta,
                                            List<EntityField> selectedFields, TaskPluginCollector taskPluginCollector, ITableRowDataProcessor tableRowDataProcessor) {
            Record record = this.buildRecord(recordSender, rowData, rowMeta, selectedFields, taskPluginCollector, tableRowDataProcessor);
            recordSender.sendToWriter(record);
            return record;
        }

        /**
         * Conversion results go into a map that processRow may add to or overwrite by full field
         * name; columns are then appended in selectedFields order, taking the map value or
         * converting directly when the map has none. On any error the record is collected as
         * dirty, and a DataXException is rethrown while other exceptions are not.
         */
        protected Record buildRecord(RecordSender recordSender, Row rowData, RowMeta rowMeta,
                                     List<EntityField> selectedFields, TaskPluginCollector taskPluginCollector, ITableRowDataProcessor tableRowDataProcessor) {
            Record record = recordSender.createRecord();
            try {
                Map<String, Column> dataColumnMap = new HashMap<>(selectedFields.size());
                flushDataToMap(selectedFields, rowMeta, rowData, dataColumnMap);
                tableRowDataProcessor.processRow(rowData, rowMeta, dataColumnMap);
                int columnNumber = selectedFields.size();
                // The loop counts from 1, and index i - 1 keeps column positions equal to
                // selectedFields positions.
                for (int i = 1; i <= columnNumber; i++) {
                    EntityField entityField = selectedFields.get(i - 1);
                    if (null != dataColumnMap.get(entityField.getFullFieldName())) {
                        record.addColumn(dataColumnMap.get(entityField.getFullFieldName()));
                    } else {
                        // Reached for values that flushDataToMap left out, such as null values or
                        // fields the row meta lacks, so each selected field still produces exactly
                        // one column.
                        record.addColumn(convertRowDataType(entityField, rowMeta, rowData));
                    }
                }
            } catch (Exception e) {
                if (IS_DEBUG) {
                    LOG.debug("read data " + record.toString()
                            + " occur exception:", e);
                }
                taskPluginCollector.collectDirtyRecord(record, e);
                if (e instanceof DataXException) {
                    throw (DataXException) e;
                }
            }
            return record;
        }

    }
}

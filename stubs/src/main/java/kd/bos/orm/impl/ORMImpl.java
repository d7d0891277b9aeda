/*
 * Stand-in for the platform: queries an entity's flat rows in the platform data file. A column's
 * value is the row's value under that name, else for "<ref>.x" the referenced row's x; values are
 * typed by their column, a list gives one row per element, and equal rows collapse into one.
 */
package kd.bos.orm.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.PlatformData;
import kd.bos.entity.RefEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.qing.AnalysisField;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithEntityEntryDistinctable;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ORMImpl implements ORM {

    @Override
    public Optimization optimization() {
        return new Optimization();
    }

    @Override
    public int count(String algoKey, String entityName, String selectFields, QFilter[] filters, WithEntityEntryDistinctable distinctable) {
        DataSet dataSet = queryDataSet(algoKey, entityName, selectFields, filters, "");
        int count = 0;
        for (; dataSet.hasNext(); dataSet.next()) {
            count++;
        }
        return count;
    }

    @Override
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
        return queryDataSet(algoKey, entityName, selectFields, filters, orderBys, 0);
    }

    @Override
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys, int top) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        Map<String, Integer> sqlTypes = new HashMap<>();
        for (AnalysisField analysisField : EntityTypeUtil.getInstance().getAnalysisField(type)) {
            sqlTypes.put(analysisField.getFullFieldName(), ((IFieldHandle) analysisField.getFieldProp()).getDbType());
        }
        String[] names = StringUtils.split(selectFields, ",");
        List<Field> fields = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].trim();
            fields.add(new Field(names[i], new DataType(sqlType(sqlTypes, names[i]))));
        }
        // The orderBys argument is never read, so rows come in the data file's order, whereas the
        // platform's ORM sorts the result by it.
        Set<List<Object>> rows = new LinkedHashSet<>();
        for (JSONObject row : PlatformData.rows(entityName)) {
            Function<String, Object> valueOf = name -> typed(value(type, row, name), sqlType(sqlTypes, name));
            if (!QFilter.matchAll(filters, valueOf)) {
                continue;
            }
            List<List<Object>> expanded = Collections.singletonList(new ArrayList<>());
            for (String name : names) {
                Object value = valueOf.apply(name);
                List<?> choices = !(value instanceof List) ? Collections.singletonList(value)
                        : ((List<?>) value).isEmpty() ? Collections.singletonList(null) : (List<?>) value;
                List<List<Object>> next = new ArrayList<>();
                for (List<Object> partial : expanded) {
                    for (Object choice : choices) {
                        List<Object> longer = new ArrayList<>(partial);
                        longer.add(choice);
                        next.add(longer);
                    }
                }
                expanded = next;
            }
            rows.addAll(expanded);
        }
        List<Object[]> result = new ArrayList<>();
        for (List<Object> row : rows) {
            if (top > 0 && result.size() == top) {
                break;
            }
            result.add(row.toArray());
        }
        return new DataSet(new RowMeta(fields), result);
    }

    /**
     * An analysis field's db type; keys are BIGINT, anything else VARCHAR.
     */
    private static int sqlType(Map<String, Integer> sqlTypes, String name) {
        if (sqlTypes.containsKey(name)) {
            return sqlTypes.get(name);
        }
        return "id".equals(name) || name.endsWith(".id") ? Types.BIGINT : Types.VARCHAR;
    }

    private static Object value(MainEntityType type, JSONObject row, String name) {
        if (row.containsKey(name)) {
            return row.get(name);
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || !row.containsKey(name.substring(0, dot))) {
            return null;
        }
        String ref = name.substring(0, dot);
        Object id = row.get(ref);
        IDataEntityProperty property = type.findProperty(ref.substring(ref.lastIndexOf('.') + 1));
        if (property instanceof ItemClassProp) {
            // an item class has no referenced entity of its own
            return id;
        }
        RefEntityType refType = property instanceof FieldProp ? ((FieldProp) property).getRefType() : null;
        if (refType == null) {
            return null;
        }
        if (!(id instanceof List)) {
            return referenced(refType, id, name.substring(dot + 1));
        }
        List<Object> values = new ArrayList<>();
        for (Object each : (List<?>) id) {
            values.add(referenced(refType, each, name.substring(dot + 1)));
        }
        return values;
    }

    private static Object referenced(RefEntityType refType, Object id, String property) {
        Iterator<DynamicObject> found = BusinessDataServiceHelper.loadFromCache(new Object[]{id}, refType).values().iterator();
        return found.hasNext() ? found.next().get(property) : null;
    }

    /**
     * A value typed to its column; one that does not fit stays text.
     */
    private static Object typed(Object value, int sqlType) {
        if (value == null) {
            return null;
        }
        if (value instanceof List) {
            List<Object> values = new ArrayList<>();
            for (Object each : (List<?>) value) {
                values.add(typed(each, sqlType));
            }
            return values;
        }
        if (value instanceof Map) {
            return JSON.toJSONString(value);
        }
        String text = value.toString();
        try {
            switch (sqlType) {
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                    return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                    return new BigDecimal(text);
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
                case Types.BOOLEAN:
                case Types.BIT:
                    return Boolean.valueOf(text);
                default:
                    return text;
            }
        } catch (NumberFormatException | ParseException e) {
            return text;
        }
    }
}

/* Stand-in for the platform: loads base data records from the platform data file, keyed by their typed ids. */
package kd.bos.servicehelper;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.PlatformData;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
        // The selectProperties argument is ignored, so each record carries every column of its
        // row, while the platform loads only the properties named there.
        return load(entityName, row -> QFilter.matchAll(filters, row::get));
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] ids, DynamicObjectType type) {
        Set<String> wanted = new HashSet<>();
        for (Object id : ids) {
            wanted.add(String.valueOf(id));
        }
        return load(type.getName(), row -> wanted.contains(String.valueOf(PlatformData.id(row))));
    }

    private static Map<Object, DynamicObject> load(String entityName, Predicate<JSONObject> wanted) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (JSONObject row : PlatformData.rows(entityName)) {
            if (wanted.test(row)) {
                result.put(PlatformData.id(row), new DynamicObject(row));
            }
        }
        return result;
    }
}

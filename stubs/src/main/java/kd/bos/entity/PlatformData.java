/*
 * Stand-in for the platform: its data, read from the JSON file named by the system property
 * platform.data when first needed, and again whenever that property's value changes.
 */
package kd.bos.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PlatformData {
    private static String loadedPath;
    private static JSONObject data;

    private PlatformData() {
    }

    /**
     * A top-level section of the file (users, flexProperties, entities); empty when absent.
     */
    public static synchronized JSONObject section(String name) {
        String path = System.getProperty("platform.data");
        if (path == null) {
            throw new IllegalStateException("the system property platform.data names no platform data file");
        }
        if (!path.equals(loadedPath)) {
            try {
                data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), Feature.OrderedField);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the platform data file " + path, e);
            }
            loadedPath = path;
        }
        JSONObject section = data.getJSONObject(name);
        return section == null ? new JSONObject() : section;
    }

    /**
     * The definition of an entity; fails naming it when the file has none.
     */
    public static JSONObject entity(String name) {
        JSONObject entity = section("entities").getJSONObject(name);
        if (entity == null) {
            throw new IllegalArgumentException("the platform data has no entity " + name);
        }
        return entity;
    }

    public static List<JSONObject> list(JSONObject owner, String key) {
        JSONArray list = owner.getJSONArray(key);
        return list == null ? new ArrayList<>() : list.toJavaList(JSONObject.class);
    }

    public static List<JSONObject> rows(String entityName) {
        return list(entity(entityName), "rows");
    }

    /**
     * A row's own typed id: a whole number as a Long.
     */
    public static Object id(Map<String, Object> row) {
        Object id = row.get("id");
        return id instanceof Number ? (Object) ((Number) id).longValue() : id;
    }
}

/* Stand-in for DataX: a plug-in's configuration, kept as one flat JSON object. */
package com.alibaba.datax.common.util;

import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.common.spi.ErrorCode;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.List;

public class Configuration {
    private final JSONObject root;

    private Configuration(JSONObject root) {
        this.root = root;
    }

    public static Configuration from(String json) {
        return new Configuration(JSON.parseObject(json, Feature.OrderedField));
    }

    /**
     * Looks up a top-level key only; DataX's Configuration also resolves paths such as a.b[0].c.
     */
    public Object get(String key) {
        return root.get(key);
    }

    public String getString(String key) {
        Object value = root.get(key);
        return value == null ? null : value.toString();
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : value;
    }

    public <T> List<T> getList(String key, Class<T> clazz) {
        JSONArray list = root.getJSONArray(key);
        return list == null ? null : list.toJavaList(clazz);
    }

    public String getNecessaryValue(String key, ErrorCode errorCode) {
        String value = getString(key);
        if (value == null || value.trim().isEmpty()) {
            throw DataXException.asDataXException(errorCode, String.format("[%s] is required and may not be blank.", key));
        }
        return value;
    }

    /**
     * Stores the value's JSON form, so get(key).toString() gives JSON text.
     */
    public void set(String key, Object value) {
        // The key is stored as one name, even with dots; DataX's set walks such a path.
        root.put(key, JSON.parse(JSON.toJSONString(value)));
    }

    @Override
    public Configuration clone() {
        return from(toJSON());
    }

    public String toJSON() {
        return root.toJSONString();
    }
}

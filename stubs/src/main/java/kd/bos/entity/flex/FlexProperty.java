/* Stand-in for the platform: a flex property, from the flexProperties of the platform data file. */
package kd.bos.entity.flex;

import com.alibaba.fastjson.JSONObject;

public class FlexProperty {
    private final String key;
    private final JSONObject def;

    public FlexProperty(String key, JSONObject def) {
        this.key = key;
        this.def = def;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return def.getString("name");
    }

    public String getEnable() {
        return def.getString("enable");
    }

    public String getValueType() {
        return def.getString("valueType");
    }

    public String getValueSource() {
        return def.getString("valueSource");
    }
}

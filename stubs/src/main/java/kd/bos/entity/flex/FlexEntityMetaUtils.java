/* Stand-in for the platform: looks up flex properties in the platform data file. */
package kd.bos.entity.flex;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.PlatformData;

public class FlexEntityMetaUtils {
    public static FlexProperty getFlexProperty(String key) {
        JSONObject def = PlatformData.section("flexProperties").getJSONObject(key);
        return def == null ? null : new FlexProperty(key, def);
    }
}

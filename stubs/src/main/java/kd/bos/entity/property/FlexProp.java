/* Stand-in for the platform: a flex field, an object of flex property keys to values. */
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class FlexProp extends FieldProp {
    public FlexProp(JSONObject def) {
        super(def);
    }

    public List<String> getFlexKeys() {
        return def.getJSONArray("flexKeys").toJavaList(String.class);
    }
}

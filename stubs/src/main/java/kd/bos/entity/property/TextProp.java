/* Stand-in for the platform: a text field. */
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

public class TextProp extends FieldProp {
    public TextProp(JSONObject def) {
        super(def);
    }

    public int getMaxLenth() {
        return def.getIntValue("maxLength");
    }
}

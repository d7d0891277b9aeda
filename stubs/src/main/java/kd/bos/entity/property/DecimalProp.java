/* Stand-in for the platform: a decimal field. */
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

public class DecimalProp extends FieldProp {
    public DecimalProp(JSONObject def) {
        super(def);
    }

    public int getPrecision() {
        return def.getIntValue("precision");
    }

    public int getScale() {
        return def.getIntValue("scale");
    }
}

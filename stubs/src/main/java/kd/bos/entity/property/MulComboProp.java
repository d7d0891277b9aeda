/* Stand-in for the platform: a multi-select combo field. */
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

public class MulComboProp extends ComboProp {
    public MulComboProp(JSONObject def) {
        super(def);
    }
}

/* Stand-in for the platform: an administrative division field, holding a division id. */
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

public class AdminDivisionProp extends FieldProp {
    public AdminDivisionProp(JSONObject def) {
        super(def);
    }
}

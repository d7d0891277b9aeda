/* Stand-in for the platform: an item class field, an id whose entity its type field names. */
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.RefEntityType;

public class ItemClassProp extends FieldProp {
    public ItemClassProp(JSONObject def) {
        super(def);
    }

    public BasedataEntityType getComplexType() {
        return new BasedataEntityType(getName());
    }

    public String getTypePropName() {
        return def.getString("typeProp");
    }

    @Override
    public RefEntityType getRefType() {
        return getComplexType();
    }
}

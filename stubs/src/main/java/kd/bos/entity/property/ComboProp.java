/* Stand-in for the platform: a combo field, whose items map stored values to display names. */
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.ValueMapItem;

public class ComboProp extends FieldProp {
    public ComboProp(JSONObject def) {
        super(def);
    }

    public List<ValueMapItem> getComboItems() {
        List<ValueMapItem> items = new ArrayList<>();
        JSONObject itemDefs = def.getJSONObject("items");
        if (itemDefs != null) {
            for (Map.Entry<String, Object> item : itemDefs.entrySet()) {
                items.add(new ValueMapItem(item.getKey(), new LocaleString(String.valueOf(item.getValue()))));
            }
        }
        return items;
    }
}

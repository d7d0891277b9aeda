/* Stand-in for the platform: the resolved parts of one flex value, keyed by flex field, flex key and property. */
package kd.bos.entity.qing;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.flex.FlexProperty;

public class FlexFieldDetail {
    private final String prefix;
    private final Map<String, Object> innerFlexPropDatas = new LinkedHashMap<>();

    public FlexFieldDetail(FlexField flexField, String flexJsonValue) {
        this.prefix = flexField.getKey().replace('.', '_') + "_";
    }

    public void addBaseFlexData(FlexBaseDataProp baseDataProp) {
        for (String property : baseDataProp.getSupportedSubPropertys()) {
            innerFlexPropDatas.put(prefix + baseDataProp.getKey() + "_" + property, baseDataProp.getDynamicObject().get(property));
        }
    }

    public void addTextFlexPropData(FlexProperty flexProperty, String text) {
        innerFlexPropDatas.put(prefix + flexProperty.getKey(), text);
    }

    public Map<String, Object> getInnerFlexPropDatas() {
        return innerFlexPropDatas;
    }

    public String formateAsJson() {
        return JSON.toJSONString(innerFlexPropDatas);
    }
}

/* Stand-in for the platform: the built description of an analysis column. */
package kd.bos.entity.qing;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class Field {
    private final String key;
    private final LocaleString name;
    private final int fieldType;
    private final Map<String, Object> customInfo = new HashMap<>();
    private boolean hide;

    public Field(String key, LocaleString name, int fieldType) {
        this.key = key;
        this.name = name;
        this.fieldType = fieldType;
    }

    public String getKey() {
        return key;
    }

    public LocaleString getName() {
        return name;
    }

    public int getFieldType() {
        return fieldType;
    }

    public boolean isSupportOrm() {
        return true;
    }

    public Object getCustomInfo(String key) {
        return customInfo.get(key);
    }

    public void addCustomInfo(String key, Object value) {
        customInfo.put(key, value);
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}

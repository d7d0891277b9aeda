/*
 * Extends RowMetaData with a full field name and a map from stored enum values to their localized
 * names. The query helper inverts this map to translate display names in filters back to stored
 * values.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.ValueMapItem;

public class EntityRowMetaData extends RowMetaData implements Serializable {
    private String fullFieldName;
    private Map<String, LocaleString> enumItemMap = new HashMap<>();

    public Map<String, LocaleString> getEnumItemMap() {
        return enumItemMap;
    }

    public void setEnumItemMap(Map<String, LocaleString> enumItemMap) {
        this.enumItemMap = enumItemMap;
    }

    /**
     * Puts each item's value as key and its name as value into the existing map, so a repeated
     * value overwrites the earlier name. A map set to null makes this throw NullPointerException.
     */
    public void convertEnumItemMap(List<ValueMapItem> list) {
        for (ValueMapItem item : list) {
            enumItemMap.put(item.getValue(), item.getName());
        }
    }

    public String getFullFieldName() {
        return fullFieldName;
    }

    public void setFullFieldName(String fullFieldName) {
        this.fullFieldName = fullFieldName;
    }
}

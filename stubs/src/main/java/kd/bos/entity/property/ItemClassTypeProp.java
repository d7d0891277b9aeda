/* Stand-in for the platform: the type field of an item class, holding an entity name. */
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.PlatformData;
import kd.bos.entity.qing.AnalysisField;

public class ItemClassTypeProp extends FieldProp {
    public ItemClassTypeProp(JSONObject def) {
        super(def);
    }

    public AnalysisField createAnalysisField(FieldProp ownerField, String refEntityName) {
        return new AnalysisField(ownerField, this, this, null, refEntityName);
    }

    /**
     * The type of the entity that value names, or null.
     */
    public MainEntityType getItemType(String value) {
        return PlatformData.section("entities").containsKey(value) ? EntityMetadataCache.getDataEntityType(value) : null;
    }
}

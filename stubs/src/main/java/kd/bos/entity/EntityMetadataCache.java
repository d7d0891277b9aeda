/* Stand-in for the platform: builds an entity's type from its definition in the platform data file. */
package kd.bos.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.ItemClassTypeProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.TextProp;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String name) {
        JSONObject def = PlatformData.entity(name);
        MainEntityType type = def.getBooleanValue("basedata") ? new BasedataEntityType(name) : new MainEntityType(name);
        Map<String, EntityType> owners = new HashMap<>();
        owners.put(name, type);
        for (JSONObject entryDef : PlatformData.list(def, "entries")) {
            String key = entryDef.getString("key");
            String parentKey = entryDef.getString("parent");
            EntryType entry = parentKey == null ? new EntryType(key) : new SubEntryType(key);
            entry.setDBIgnore(entryDef.getBooleanValue("dbIgnore"));
            entry.setParent(owners.get(parentKey == null ? name : parentKey));
            type.entries.add(entry);
            owners.put(key, entry);
        }
        for (JSONObject fieldDef : PlatformData.list(def, "fields")) {
            FieldProp field = createProp(fieldDef);
            EntityType owner = owners.get(fieldDef.containsKey("entry") ? fieldDef.getString("entry") : name);
            owner.getProperties().put(field.getName(), field);
            field.setParent(owner);
            type.fields.add(field);
        }
        return type;
    }

    private static FieldProp createProp(JSONObject def) {
        switch (String.valueOf(def.getString("type"))) {
            case "text":
                return new TextProp(def);
            case "decimal":
                return new DecimalProp(def);
            case "combo":
                return new ComboProp(def);
            case "mulcombo":
                return new MulComboProp(def);
            case "itemclasstype":
                return new ItemClassTypeProp(def);
            case "itemclass":
                return new ItemClassProp(def);
            case "admindivision":
                return new AdminDivisionProp(def);
            case "flex":
                return new FlexProp(def);
            default:
                return new FieldProp(def);
        }
    }
}

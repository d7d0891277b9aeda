/* Stand-in for the platform: an entity other fields refer to, keyed by id, with a number and a name. */
package kd.bos.entity;

import com.alibaba.fastjson.JSONObject;

import java.sql.Types;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.FieldProp;

public class RefEntityType extends MainEntityType {
    public RefEntityType(String name) {
        super(name);
        for (String key : new String[]{"id", "number", "name"}) {
            FieldProp property = new FieldProp(new JSONObject().fluentPut("key", key).fluentPut("name", key)
                    .fluentPut("dbType", "id".equals(key) ? Types.BIGINT : Types.VARCHAR));
            property.setParent(this);
            getProperties().put(key, property);
        }
    }

    public IDataEntityProperty getPrimaryKey() {
        return getProperties().get("id");
    }

    public String getNumberProperty() {
        return "number";
    }

    public String getNameProperty() {
        return "name";
    }
}

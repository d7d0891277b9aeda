/* Stand-in for the platform: a field of an entity, built from its definition in the platform data file. */
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.RefEntityType;

public class FieldProp implements IDataEntityProperty, IFieldHandle {
    private static final List<String> REFERENCES = Arrays.asList("basedata", "mulbasedata", "itemclass");

    protected final JSONObject def;
    private IDataEntityType parent;

    public FieldProp(JSONObject def) {
        this.def = def;
    }

    @Override
    public String getName() {
        return def.getString("key");
    }

    public LocaleString getDisplayName() {
        return new LocaleString(def.getString("name"));
    }

    public String getType() {
        return def.getString("type");
    }

    @Override
    public boolean isEnableNull() {
        return !Boolean.FALSE.equals(def.getBoolean("enableNull"));
    }

    public boolean isAnalysis() {
        return !Boolean.FALSE.equals(def.getBoolean("analysis"));
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }

    public void setParent(IDataEntityType parent) {
        this.parent = parent;
    }

    /**
     * Its dbType, VARCHAR when absent; a reference's own value is the BIGINT id it points to.
     */
    @Override
    public int getDbType() {
        if (REFERENCES.contains(getType())) {
            return Types.BIGINT;
        }
        return def.containsKey("dbType") ? def.getIntValue("dbType") : Types.VARCHAR;
    }

    /**
     * The type a reference points to, else null.
     */
    public RefEntityType getRefType() {
        return REFERENCES.contains(getType()) ? (RefEntityType) EntityMetadataCache.getDataEntityType(def.getString("refEntity")) : null;
    }
}

/* Stand-in for the platform: an entity or entry type. */
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityType extends DynamicObjectType {
    public EntityType(String name) {
        super(name);
    }

    public IDataEntityProperty findProperty(String key) {
        return getProperties().get(key);
    }
}

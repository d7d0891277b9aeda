/* Stand-in for the platform: loads records by id. */
package kd.bos.entity.datamodel;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ORMUtil {
    public static Map<Object, DynamicObject> loadFromCache(Object[] ids, DynamicObjectType type, boolean loadReferenceData) {
        return BusinessDataServiceHelper.loadFromCache(ids, type);
    }
}

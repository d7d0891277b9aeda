/* Stand-in for the platform: an entity or entry type. */
package kd.bos.dataentity.metadata;

import java.util.Map;

public interface IDataEntityType {
    String getName();

    Map<String, IDataEntityProperty> getProperties();

    IDataEntityType getParent();
}

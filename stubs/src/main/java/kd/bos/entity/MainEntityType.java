/* Stand-in for the platform: an entity, with its entries and all its fields in file order. */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.FieldProp;

public class MainEntityType extends EntityType {
    final List<EntryType> entries = new ArrayList<>();
    final List<FieldProp> fields = new ArrayList<>();

    public MainEntityType(String name) {
        super(name);
    }

    /**
     * Looks through the entity's own fields, then those of its entries.
     */
    @Override
    public IDataEntityProperty findProperty(String key) {
        IDataEntityProperty property = super.findProperty(key);
        for (int i = 0; property == null && i < entries.size(); i++) {
            property = entries.get(i).findProperty(key);
        }
        return property;
    }
}

/* Stand-in for the platform: lists an entity's entries and its analysis fields. */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.qing.AnalysisField;

public class EntityTypeUtil {
    private static final EntityTypeUtil INSTANCE = new EntityTypeUtil();

    public static EntityTypeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The entity itself first, then each entry.
     */
    public static List<EntryEntityDto> getEntryEntities(MainEntityType type) {
        List<EntryEntityDto> result = new ArrayList<>();
        result.add(new EntryEntityDto(type.getName(), null, type.getName() + ".id", false));
        for (EntryType entry : type.entries) {
            result.add(new EntryEntityDto(entry.getName(), entry.getParent().getName(), entry.getName() + ".id", entry.isDBIgnore()));
        }
        return result;
    }

    /**
     * One analysis field a field; three for a reference: the referenced id, number and name.
     */
    public List<AnalysisField> getAnalysisField(MainEntityType type) {
        List<AnalysisField> result = new ArrayList<>();
        for (FieldProp field : type.fields) {
            RefEntityType refType = field.getRefType();
            if (refType == null) {
                result.add(new AnalysisField(null, field, field, null, null));
                continue;
            }
            IDataEntityProperty primaryKey = refType.getPrimaryKey();
            result.add(new AnalysisField(field, primaryKey, primaryKey, primaryKey, refType.getName()));
            for (String property : new String[]{refType.getNumberProperty(), refType.getNameProperty()}) {
                IDataEntityProperty refProperty = refType.getProperties().get(property);
                result.add(new AnalysisField(null, field, refProperty, refProperty, refType.getName()));
            }
        }
        return result;
    }
}

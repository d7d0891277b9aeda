/*
 * Stand-in for the platform: one analysis column of an entity. Its name is the field key, behind
 * "<entry>." for an entry field, and for a column of a referenced type's property "<key>.<property>".
 */
package kd.bos.entity.qing;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IFieldHandle;

public class AnalysisField {
    private final FieldProp field;
    private final IDataEntityProperty srcFieldProp;
    private final IDataEntityProperty fieldProp;
    private final IDataEntityProperty refProp1;
    private final String refEntityName;

    /**
     * @param ownerField    the entity's field the column belongs to; null when that is srcFieldProp
     * @param refProp1      the referenced property shown; null for fieldProp
     * @param refEntityName for a column of a referenced type's property, that type's name, else null
     */
    public AnalysisField(FieldProp ownerField, IDataEntityProperty srcFieldProp, IDataEntityProperty fieldProp,
                         IDataEntityProperty refProp1, String refEntityName) {
        this.field = ownerField != null ? ownerField : (FieldProp) srcFieldProp;
        this.srcFieldProp = srcFieldProp;
        this.fieldProp = fieldProp;
        this.refProp1 = refProp1 != null ? refProp1 : fieldProp;
        this.refEntityName = refEntityName;
    }

    public String getFullFieldName() {
        String name = field.getParent() instanceof EntryType ? field.getParent().getName() + "." + field.getName() : field.getName();
        return refEntityName == null ? name : name + "." + fieldProp.getName();
    }

    public String getEntityKey() {
        return field.getParent().getName();
    }

    public boolean isAnalysis() {
        return field.isAnalysis();
    }

    public IDataEntityProperty getSrcFieldProp() {
        return srcFieldProp;
    }

    public IDataEntityProperty getFieldProp() {
        return fieldProp;
    }

    public IDataEntityProperty getRefProp1() {
        return refProp1;
    }

    public List<ValueMapItem> getComboItems() {
        return fieldProp instanceof ComboProp ? ((ComboProp) fieldProp).getComboItems() : new ArrayList<>();
    }

    public Field buildField() {
        String name = field.getDisplayName().getLocaleValue();
        if (refEntityName != null) {
            name += "." + ((FieldProp) fieldProp).getDisplayName();
        }
        int fieldType = QingFieldType.of(((IFieldHandle) fieldProp).getDbType()).toNumber();
        Field result = field instanceof FlexProp && refEntityName == null
                ? new FlexField(getFullFieldName(), new LocaleString(name), fieldType, ((FlexProp) field).getFlexKeys())
                : new Field(getFullFieldName(), new LocaleString(name), fieldType);
        if (refEntityName != null && "mulbasedata".equals(field.getType())) {
            result.addCustomInfo("MulBaseData", true);
        }
        return result;
    }
}

/*
 * Holds the metadata for one selected entity field. It has the row metadata inherited from
 * EntityRowMetaData, a set of boolean flags (multi-select base data, flex field, item class, ORM
 * support, administrative division, multi-select combo) and a link to an AnalysisField.
 * createField builds an instance by copying the shared row properties from existing metadata.
 * Callers then set the flags through the setters, and the query helper reads them when it splits
 * fields into plain and multi-select groups.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader;

import java.io.Serializable;

import kd.bos.entity.qing.AnalysisField;

public class EntityField extends EntityRowMetaData implements Serializable {
    private String associateName;
    private boolean isMulBaseData = false;
    private boolean isFlexField = false;
    /**
     * Marked transient, so Java serialization skips it and a deserialized field has null here even
     * if it was set before.
     */
    private transient AnalysisField analysisField;
    private boolean isItemClass = false;
    private boolean isOrmSupported = false;
    private boolean isAdminDivision = false;
    private boolean isMulCombo = false;

    public String getAssociateName() {
        return associateName;
    }

    public void setAssociateName(String associateName) {
        this.associateName = associateName;
    }

    public boolean isMulBaseData() {
        return isMulBaseData;
    }

    public EntityField() {
    }

    public void setMulBaseData(boolean mulBaseData) {
        isMulBaseData = mulBaseData;
    }

    public boolean isItemClass() {
        return isItemClass;
    }

    public void setItemClass(boolean itemClass) {
        isItemClass = itemClass;
    }

    public boolean isOrmSupported() {
        return isOrmSupported;
    }

    public void setOrmSupported(boolean ormSupported) {
        isOrmSupported = ormSupported;
    }

    public boolean isAdminDivision() {
        return isAdminDivision;
    }

    public void setAdminDivision(boolean adminDivision) {
        isAdminDivision = adminDivision;
    }

    public boolean isMulCombo() {
        return isMulCombo;
    }

    public void setMulCombo(boolean mulCombo) {
        isMulCombo = mulCombo;
    }

    public AnalysisField getAnalysisField() {
        return analysisField;
    }

    public void setAnalysisField(AnalysisField analysisField) {
        this.analysisField = analysisField;
    }

    public boolean isFlexField() {
        return isFlexField;
    }

    public void setFlexField(boolean flexField) {
        isFlexField = flexField;
    }

    /**
     * Copies the type, both names, the comment, the table name and the enum map. Every flag stays
     * false and analysisField stays null. The enum map reference is shared rather than copied, so
     * a later put through either object shows in both.
     */
    public static EntityField createField(EntityRowMetaData rowMetaData) {
        EntityField entityField = new EntityField();
        entityField.setFieldType(rowMetaData.getFieldType());
        entityField.setFieldName(rowMetaData.getFieldName());
        entityField.setFullFieldName(rowMetaData.getFullFieldName());
        entityField.setComment(rowMetaData.getComment());
        entityField.setTableName(rowMetaData.getTableName());
        entityField.setEnumItemMap(rowMetaData.getEnumItemMap());
        return entityField;
    }
}

/*
 * Plain serializable bean describing one output column: its name and type text, a comment, its
 * table, two constraint flags and three sizes, all set and read through accessor pairs with no
 * checks.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader;

import java.io.Serializable;

/**
 * Description of one output column: its name, type name (a DbTypes constant), comment, owning
 * table and the column's constraints.
 */
public class RowMetaData implements Serializable {
    private String fieldName;
    /**
     * Holds a DbTypes constant's name, as DbTypes.VARCHAR.name() gives VARCHAR; DbTypes.valueOf
     * turns it back and throws on any other text.
     */
    private String fieldType;
    private String comment;
    private String tableName;
    /**
     * Both flags start false, so a column whose setters are never called reads as neither nullable
     * nor a key.
     */
    private boolean nullable;
    private boolean primaryKey;
    /**
     * Length, precision and scale start at 0, the same value an explicit 0 gives, so 0 cannot mark
     * them as unknown.
     */
    private int length;
    private int precision;
    private int scale;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}

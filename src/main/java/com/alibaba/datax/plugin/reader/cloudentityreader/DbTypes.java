package com.alibaba.datax.plugin.reader.cloudentityreader;

import java.sql.Types;

/**
 * Database column types by their java.sql.Types code; the field type of a column is kept as the
 * constant's name.
 */
public enum DbTypes {
    /**
     * Field types are stored by constant name, so renaming a constant breaks types already written
     * out.
     */
    BIT(Types.BIT), TINYINT(Types.TINYINT), SMALLINT(Types.SMALLINT), INTEGER(Types.INTEGER), BIGINT(Types.BIGINT),
    FLOAT(Types.FLOAT), REAL(Types.REAL), DOUBLE(Types.DOUBLE), NUMERIC(Types.NUMERIC), DECIMAL(Types.DECIMAL),
    CHAR(Types.CHAR), VARCHAR(Types.VARCHAR), LONGVARCHAR(Types.LONGVARCHAR), NCHAR(Types.NCHAR),
    NVARCHAR(Types.NVARCHAR), LONGNVARCHAR(Types.LONGNVARCHAR), CLOB(Types.CLOB), NCLOB(Types.NCLOB),
    DATE(Types.DATE), TIME(Types.TIME), TIMESTAMP(Types.TIMESTAMP), TIME_WITH_TIMEZONE(Types.TIME_WITH_TIMEZONE),
    TIMESTAMP_WITH_TIMEZONE(Types.TIMESTAMP_WITH_TIMEZONE), BINARY(Types.BINARY), VARBINARY(Types.VARBINARY),
    LONGVARBINARY(Types.LONGVARBINARY), BLOB(Types.BLOB), BOOLEAN(Types.BOOLEAN), NULL(Types.NULL);

    private final int type;

    DbTypes(int type) {
        this.type = type;
    }

    /**
     * The constant of that java.sql.Types code, or null.
     */
    public static DbTypes get(int type) {
        // A linear scan over about thirty constants; the java.sql.Types codes are distinct, so the
        // first match is the only one.
        for (DbTypes dbType : values()) {
            if (dbType.type == type) {
                return dbType;
            }
        }
        // Codes not listed here, such as Types.OTHER or Types.ARRAY, give null.
        return null;
    }
}

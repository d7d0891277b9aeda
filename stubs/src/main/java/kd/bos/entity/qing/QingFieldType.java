/* Stand-in for the platform: the analysis type of a column. */
package kd.bos.entity.qing;

import java.sql.Types;

public enum QingFieldType {
    Text, Int;

    public int toNumber() {
        return ordinal();
    }

    public static QingFieldType of(int sqlType) {
        switch (sqlType) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                return Int;
            default:
                return Text;
        }
    }
}

/* Stand-in for the platform: one row of a data set. */
package kd.bos.algo;

import java.util.Date;

public class Row {
    private final RowMeta rowMeta;
    private final Object[] values;

    public Row(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    public Object get(String name) {
        int i = rowMeta.indexOf(name);
        if (i < 0) {
            throw new IllegalArgumentException("the row has no field " + name);
        }
        return values[i];
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public Long getLong(String name) {
        Object value = get(name);
        if (value == null) {
            return null;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }

    public Double getDouble(String name) {
        Object value = get(name);
        if (value == null) {
            return null;
        }
        return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public Date getTimestamp(String name) {
        return (Date) get(name);
    }

    public Boolean getBoolean(String name) {
        Object value = get(name);
        if (value == null) {
            return null;
        }
        return value instanceof Boolean ? (Boolean) value : Boolean.valueOf(value.toString());
    }
}

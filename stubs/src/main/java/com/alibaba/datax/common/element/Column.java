/* Stand-in for DataX: one value of a record. */
package com.alibaba.datax.common.element;

public abstract class Column {
    private final Object rawData;

    protected Column(Object rawData) {
        this.rawData = rawData;
    }

    public Object getRawData() {
        return rawData;
    }

    public String asString() {
        return rawData == null ? null : rawData.toString();
    }

    public Long asLong() {
        if (rawData == null) {
            return null;
        }
        // Parses text by Long.valueOf; DataX converts per column type.
        return rawData instanceof Number ? ((Number) rawData).longValue() : Long.valueOf(asString());
    }
}

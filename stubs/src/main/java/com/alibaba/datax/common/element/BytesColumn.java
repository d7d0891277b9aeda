/* Stand-in for DataX: a column holding bytes, read back as UTF-8 text. */
package com.alibaba.datax.common.element;

import java.nio.charset.StandardCharsets;

public class BytesColumn extends Column {
    public BytesColumn() {
        this(null);
    }

    public BytesColumn(byte[] rawData) {
        super(rawData);
    }

    @Override
    public String asString() {
        return getRawData() == null ? null : new String((byte[]) getRawData(), StandardCharsets.UTF_8);
    }
}

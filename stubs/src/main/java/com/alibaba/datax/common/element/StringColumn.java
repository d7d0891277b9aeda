/* Stand-in for DataX: a column holding a String. */
package com.alibaba.datax.common.element;

public class StringColumn extends Column {
    public StringColumn(String rawData) {
        super(rawData);
    }
}

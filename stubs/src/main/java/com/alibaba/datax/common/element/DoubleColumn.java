/* Stand-in for DataX: a column holding a Double. */
package com.alibaba.datax.common.element;

public class DoubleColumn extends Column {
    public DoubleColumn(Double rawData) {
        // Text comes from Double.toString, e.g. 1.0E20; DataX gives plain digits.
        super(rawData);
    }
}

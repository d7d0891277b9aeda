/* Stand-in for DataX: a column holding a Long. */
package com.alibaba.datax.common.element;

public class LongColumn extends Column {
    public LongColumn(Long rawData) {
        super(rawData);
    }
}

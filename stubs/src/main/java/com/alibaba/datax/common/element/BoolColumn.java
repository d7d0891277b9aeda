/* Stand-in for DataX: a column holding a Boolean. */
package com.alibaba.datax.common.element;

public class BoolColumn extends Column {
    public BoolColumn(Boolean rawData) {
        super(rawData);
    }
}

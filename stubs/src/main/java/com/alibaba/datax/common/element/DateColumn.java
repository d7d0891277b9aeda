/* Stand-in for DataX: a column holding a date, written as yyyy-MM-dd HH:mm:ss. */
package com.alibaba.datax.common.element;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateColumn extends Column {
    public DateColumn(Date rawData) {
        super(rawData);
    }

    @Override
    public String asString() {
        return getRawData() == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) getRawData());
    }
}

/* Stand-in for DataX: the channel a reader task sends its records to. */
package com.alibaba.datax.common.plugin;

import com.alibaba.datax.common.element.Record;

public interface RecordSender {
    Record createRecord();

    void sendToWriter(Record record);
}

/* Stand-in for DataX: where a task reports its dirty records. */
package com.alibaba.datax.common.plugin;

import com.alibaba.datax.common.element.Record;

public interface TaskPluginCollector {
    void collectDirtyRecord(Record dirtyRecord, Throwable t);
}

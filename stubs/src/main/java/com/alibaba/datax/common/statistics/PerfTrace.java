/* Stand-in for DataX: the performance trace; it only logs what it is told. */
package com.alibaba.datax.common.statistics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerfTrace {
    private static final Logger LOG = LoggerFactory.getLogger(PerfTrace.class);
    private static final PerfTrace INSTANCE = new PerfTrace();

    public static PerfTrace getInstance() {
        return INSTANCE;
    }

    public void addTaskDetails(int taskId, String detail) {
        LOG.info("task {}: {}", taskId, detail);
    }
}

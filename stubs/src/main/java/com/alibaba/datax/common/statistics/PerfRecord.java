/* Stand-in for DataX: times one phase of a task and logs it; it has no effect on the data. */
package com.alibaba.datax.common.statistics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerfRecord {
    private static final Logger LOG = LoggerFactory.getLogger(PerfRecord.class);

    public enum PHASE {
        READ_TASK_DATA, RESULT_NEXT_ALL
    }

    private final int taskGroupId;
    private final int taskId;
    private final PHASE phase;
    private long startTime;

    public PerfRecord(int taskGroupId, int taskId, PHASE phase) {
        this.taskGroupId = taskGroupId;
        this.taskId = taskId;
        this.phase = phase;
    }

    public void start() {
        startTime = System.nanoTime();
    }

    public void end() {
        end(System.nanoTime() - startTime);
    }

    public void end(long elapsedNanos) {
        LOG.info("task group {} task {} {}: {} ms", taskGroupId, taskId, phase, elapsedNanos / 1000000);
    }
}

/* Stand-in for DataX: the base of a reader plug-in, with its job and task halves. */
package com.alibaba.datax.common.spi;

import com.alibaba.datax.common.plugin.RecordSender;
import com.alibaba.datax.common.plugin.TaskPluginCollector;
import com.alibaba.datax.common.util.Configuration;

import java.util.List;

public abstract class Reader {

    public abstract static class Plugin {
        private Configuration pluginJobConf;

        public Configuration getPluginJobConf() {
            return pluginJobConf;
        }

        public void setPluginJobConf(Configuration pluginJobConf) {
            this.pluginJobConf = pluginJobConf;
        }

        /**
         * DataX's Plugin also has prepare, run before split and startRead; this stub lacks it.
         */
        public abstract void init();

        public void post() {
        }

        public void destroy() {
        }
    }

    public abstract static class Job extends Plugin {
        public void preCheck() {
        }

        public abstract List<Configuration> split(int adviceNumber);
    }

    public abstract static class Task extends Plugin {
        private int taskId;
        /**
         * No setter, so it stays 0; DataX assigns each task's group.
         */
        private int taskGroupId;
        private TaskPluginCollector taskPluginCollector;

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public int getTaskGroupId() {
            return taskGroupId;
        }

        public TaskPluginCollector getTaskPluginCollector() {
            return taskPluginCollector;
        }

        public void setTaskPluginCollector(TaskPluginCollector taskPluginCollector) {
            this.taskPluginCollector = taskPluginCollector;
        }

        public abstract void startRead(RecordSender recordSender);
    }
}

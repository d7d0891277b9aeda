/*
 * Stand-in for the DataX engine: the start. It reads a DataX job file, finds the reader plug-in
 * through plugin.json on the class path and runs it, printing each record as one line of
 * tab-separated values on standard output. Dirty records, the closing count and failures go to
 * standard error.
 */
package com.alibaba.datax.core;

import com.alibaba.datax.common.element.Record;
import com.alibaba.datax.common.plugin.RecordSender;
import com.alibaba.datax.common.plugin.TaskPluginCollector;
import com.alibaba.datax.common.spi.Reader;
import com.alibaba.datax.common.util.Configuration;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;

public class Engine {

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, "UTF-8"));
        final int[] counts = new int[2];
        try {
            // Only the first content entry's reader is run and its writer part is ignored, whereas
            // DataX runs the writer too.
            JSONObject reader = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8))
                    .getJSONObject("job").getJSONArray("content").getJSONObject(0).getJSONObject("reader");
            RecordSender printer = new RecordSender() {
                @Override
                public Record createRecord() {
                    return new Record();
                }

                @Override
                public void sendToWriter(Record record) {
                    counts[0]++;
                    System.out.println(record);
                }
            };
            TaskPluginCollector dirtyPrinter = (record, t) -> {
                counts[1]++;
                System.err.println("dirty record: " + record + " (" + t.getMessage() + ")");
            };
            run(reader.getString("name"), Configuration.from(reader.getJSONObject("parameter").toJSONString()), printer, dirtyPrinter);
            System.err.printf("records: %d, dirty records: %d%n", counts[0], counts[1]);
        } catch (Exception e) {
            System.err.println(e.getMessage() != null ? e.getMessage() : e.toString());
            System.err.printf("records: %d, dirty records: %d%n", counts[0], counts[1]);
            System.exit(1);
        }
    }

    /**
     * Runs the reader as DataX does: Job.init, Job.split(1), then for each slice, re-read from its
     * JSON text, a Task's init, startRead, post and destroy; then Job.post and Job.destroy.
     */
    public static void run(String readerName, Configuration parameter, RecordSender sender, TaskPluginCollector collector) throws Exception {
        String readerClass = findReaderClass(readerName);
        Reader.Job job = (Reader.Job) Class.forName(readerClass + "$Job").newInstance();
        job.setPluginJobConf(parameter);
        job.init();
        // Asks for one slice; DataX passes an advice number derived from the job's channel and
        // speed settings.
        List<Configuration> slices = job.split(1);
        // Slices run one by one on this thread, sending straight to the given sender; DataX runs
        // tasks concurrently in task groups, passing records through channels to the writer.
        for (int i = 0; i < slices.size(); i++) {
            Reader.Task task = (Reader.Task) Class.forName(readerClass + "$Task").newInstance();
            task.setPluginJobConf(Configuration.from(slices.get(i).toJSON()));
            task.setTaskId(i);
            task.setTaskPluginCollector(collector);
            task.init();
            task.startRead(sender);
            task.post();
            task.destroy();
        }
        job.post();
        job.destroy();
    }

    private static String findReaderClass(String readerName) throws IOException {
        Enumeration<URL> pluginFiles = Engine.class.getClassLoader().getResources("plugin.json");
        while (pluginFiles.hasMoreElements()) {
            try (InputStream in = pluginFiles.nextElement().openStream()) {
                JSONObject plugin = JSON.parseObject(in, JSONObject.class);
                if (readerName.equals(plugin.getString("name"))) {
                    return plugin.getString("class");
                }
            }
        }
        throw new IllegalArgumentException("no plugin.json on the class path names the reader " + readerName);
    }
}

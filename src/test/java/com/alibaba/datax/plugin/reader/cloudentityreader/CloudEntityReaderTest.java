package com.alibaba.datax.plugin.reader.cloudentityreader;

import com.alibaba.datax.common.element.Record;
import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.common.plugin.RecordSender;
import com.alibaba.datax.common.spi.ErrorCode;
import com.alibaba.datax.common.util.Configuration;
import com.alibaba.datax.core.Engine;
import com.alibaba.datax.plugin.rdbms.util.DBUtilErrorCode;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Runs the reader as the engine joins it, on the platform data in src/test/resources.
 */
public class CloudEntityReaderTest {

    private final List<String> records = new ArrayList<>();
    private final List<String> dirty = new ArrayList<>();

    @BeforeClass
    public static void setUpPlatform() {
        System.setProperty("platform.data", "src/test/resources/platform.json");
        System.setProperty("kd.context.orgId", "1");
    }

    @Before
    public void setUpUser() {
        System.setProperty("kd.context.userId", "1001");
    }

    static Configuration conf(Object... settings) {
        JSONObject conf = new JSONObject(true)
                .fluentPut("entityPath", "cloud\u0001app\u0001demo_order")
                .fluentPut("entryEntityNames", Collections.singletonList("demo_order"));
        for (int i = 0; i < settings.length; i += 2) {
            conf.put((String) settings[i], settings[i + 1]);
        }
        return Configuration.from(conf.toJSONString());
    }

    private List<String> read(Configuration conf) throws Exception {
        records.clear();
        Engine.run("cloudentityreader", conf, new RecordSender() {
            @Override
            public Record createRecord() {
                return new Record();
            }

            @Override
            public void sendToWriter(Record record) {
                records.add(record.toString());
            }
        }, (record, t) -> dirty.add(record.toString()));
        return records;
    }

    private static List<String> firstColumn(List<String> lines) {
        List<String> values = new ArrayList<>();
        for (String line : lines) {
            values.add(line.split("\t")[0]);
        }
        return values;
    }

    private static List<EntityField> columns(Configuration conf) {
        CloudEntityReader.Job job = new CloudEntityReader.Job();
        job.setPluginJobConf(conf);
        job.init();
        return JSON.parseArray(job.split(1).get(0).get("selectedEntityFieldList").toString(), EntityField.class);
    }

    private static List<String> names(List<EntityField> fields) {
        List<String> names = new ArrayList<>();
        for (EntityField field : fields) {
            names.add(field.getFieldName() + ("BIGINT".equals(field.getFieldType()) ? ":" + field.getComment() : ""));
        }
        return names;
    }

    private void assertFails(ErrorCode code, Configuration conf) throws Exception {
        try {
            read(conf);
            fail("expected " + code.getCode());
        } catch (DataXException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Test
    public void readsEntityRowsWithDisplayValues() throws Exception {
        assertEquals(Arrays.asList(
                "1\tA001\t7\t10.5\t2024-01-05 00:00:00\t2024-01-05 08:30:00\ttrue\tabc\t已审核\t红,绿\t1001,1002\tC001,C002\t客户甲,客户乙"
                        + "\tbd_customer\t1001\tC001\t客户甲\t中国/广东/深圳\t{\"flex_f01_number\":\"C001\",\"flex_f01_name\":\"客户甲\",\"flex_f02\":\"急\"}",
                "2\tA002\tn/a\t20.0\t2024-02-10 00:00:00\t2024-02-10 09:00:00\tfalse\t\t暂存,已审核\t绿\t\t\t"
                        + "\tbd_customer\t1002\tC002\t客户乙\t\t{\"flex_f02\":\"缓\"}"),
                read(conf()));
        assertEquals(0, dirty.size());
    }

    @Test
    public void refusesUserWithoutViewRightAndJobWithoutEntityPath() throws Exception {
        System.setProperty("kd.context.userId", "1002");
        assertFails(EntityErrorCode.NO_AUTH_ENTITY, conf());
        System.setProperty("kd.context.userId", "1001");
        assertFails(EntityErrorCode.ASSOCIATENAME_LACK_ERROR, conf("entityPath", " "));
    }

    @Test
    public void preCheckRunsTheChecksOfInit() {
        CloudEntityReader.Job job = new CloudEntityReader.Job();
        job.setPluginJobConf(conf());
        job.preCheck();
        System.setProperty("kd.context.userId", "1002");
        try {
            job.preCheck();
            fail("expected NO_AUTH_ENTITY");
        } catch (DataXException e) {
            assertEquals(EntityErrorCode.NO_AUTH_ENTITY, e.getErrorCode());
        }
    }

    @Test
    public void defaultColumnsAreKeysThenReadableFieldsOfChosenEntries() {
        // subentry's parent entry is not chosen, so its key comes as FK; ghost is not stored, so it has no key
        assertEquals(Arrays.asList("entry_id:FK", "subentry_id:PK", "subentry_odd", "ghost_gnote"),
                names(columns(conf("entryEntityNames", Arrays.asList("subentry", "ghost")))));
        List<String> both = names(columns(conf("entryEntityNames", Arrays.asList("demo_order", "entry"))));
        assertEquals(new HashSet<>(Arrays.asList("id:PK", "entry_id:PK")), new HashSet<>(both.subList(0, 2)));
        assertEquals(Arrays.asList("entry_estatus", "entry_etags_id", "entry_etags_number", "entry_etags_name"),
                both.subList(both.size() - 4, both.size()));
    }

    @Test
    public void configuredColumnsKeepTheirOrderAndSkipUnknownOrUnreadableOnes() {
        assertEquals(Arrays.asList("flex", "billno"),
                names(columns(conf("column", Arrays.asList("flex", "nosuch", "billno", "cost", "note")))));
    }

    @Test
    public void filterTakesAliasesEnumTextsAndDates() throws Exception {
        Object columns = Arrays.asList("billno", "status", "bizdate", "ts", "entry_estatus");
        Object entries = Arrays.asList("demo_order", "entry");
        assertEquals(Collections.singletonList("A001"), firstColumn(read(conf("entryEntityNames", entries, "column", columns,
                "filterStr", "where status = '已审核' and bizdate >= '2024-01-01'"))));
        assertEquals(Arrays.asList("A001", "A002"), firstColumn(read(conf("entryEntityNames", entries, "column", columns,
                "filterStr", "entry_estatus = '暂存' or ts >= '2024-02-10 09:00:00'"))));
        assertFails(DBUtilErrorCode.UNSUPPORTED_TYPE, conf("column", columns, "filterStr", "bizdate = '2024/01/05'"));
    }

    @Test
    public void unsupportedTypeFallsBackToTextButWithoutValueStopsTheReadAtADirtyRow() throws Exception {
        try {
            read(conf("entryEntityNames", Collections.singletonList("subentry"), "column", Collections.singletonList("subentry_odd")));
            fail("expected QUERY_ENTITY_ERROR");
        } catch (DataXException e) {
            assertEquals(EntityErrorCode.QUERY_ENTITY_ERROR, e.getErrorCode());
        }
        assertEquals(Collections.singletonList("x"), records);
        assertEquals(1, dirty.size());
    }

    @Test
    public void mergesMultiSelectBaseDataOfEntityAndEntry() throws Exception {
        assertEquals(Arrays.asList("1\t11\tC001,C002\tC002", "2\t21\t\tC001"),
                read(conf("entryEntityNames", Arrays.asList("demo_order", "entry"),
                        "column", Arrays.asList("id", "entry_id", "tags_number", "entry_etags_number"))));
        // Without the keys in the column list, the joins still need them.
        assertEquals(Arrays.asList("A001\tC001,C002\tC002", "A002\t\tC001"),
                read(conf("entryEntityNames", Arrays.asList("demo_order", "entry"),
                        "column", Arrays.asList("billno", "tags_number", "entry_etags_number"))));
    }
}

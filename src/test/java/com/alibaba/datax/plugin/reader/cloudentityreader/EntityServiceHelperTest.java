package com.alibaba.datax.plugin.reader.cloudentityreader;

import java.util.Arrays;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EntityServiceHelperTest {

    @BeforeClass
    public static void setUpPlatform() {
        System.setProperty("platform.data", "src/test/resources/platform.json");
    }

    private static EntityField field(String fieldName, String fullFieldName) {
        EntityField field = new EntityField();
        field.setFieldName(fieldName);
        field.setFullFieldName(fullFieldName);
        field.setFieldType(DbTypes.VARCHAR.name());
        return field;
    }

    private static int count(String filterStr) {
        MainEntityType type = EntityMetadataCache.getDataEntityType("demo_order");
        return EntityServiceHelper.queryEntityCount(EntityServiceHelper.getQueryListParameter(
                new CloudEntityParam("cloud\u0001app\u0001demo_order", Arrays.asList("demo_order", "entry")),
                Arrays.asList(field("billno", "billno"), field("entry_id", "entry.id")), filterStr, -1, type));
    }

    @Test
    public void countsTheRowsOfAQuery() {
        assertEquals(2, count(""));
        assertEquals(1, count("billno = 'A002'"));
    }
}

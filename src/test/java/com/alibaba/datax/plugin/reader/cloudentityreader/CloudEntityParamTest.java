package com.alibaba.datax.plugin.reader.cloudentityreader;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CloudEntityParamTest {

    @Test
    public void buildsSplitsAndEncodesEntityPaths() {
        String path = CloudEntityParam.createEntityPath(Arrays.asList("cloud", "app", "demo_order"));
        assertEquals("cloud\u0001app\u0001demo_order", path);
        CloudEntityParam param = new CloudEntityParam(path, Arrays.asList("demo_order", "entry"));
        assertEquals(Arrays.asList("cloud", "app", "demo_order"),
                Arrays.asList(param.getCloudId(), param.getAppId(), param.getEntityNumber()));

        CloudEntityParam decoded = CloudEntityParam.decodeFromJson(param.encodeToJsonString());
        assertEquals(path, decoded.getEntityPath());
        assertEquals(Arrays.asList("demo_order", "entry"), decoded.getEntryEntityNames());
    }
}

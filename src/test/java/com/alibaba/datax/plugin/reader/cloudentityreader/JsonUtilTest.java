package com.alibaba.datax.plugin.reader.cloudentityreader;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class JsonUtilTest {

    static class Point {
        int x;
        String label;

        Point(int x, String label) {
            this.x = x;
            this.label = label;
        }
    }

    @Test
    public void encodesAndDecodesObjectsAndLists() {
        CloudEntityParam param = new CloudEntityParam("c\u0001a\u0001e", Collections.singletonList("e"));
        String json = JsonUtil.encodeToString(param);
        assertEquals("c\u0001a\u0001e", JsonUtil.decodeFromString(json, CloudEntityParam.class).getEntityPath());
        List<CloudEntityParam> list = JsonUtil.decodeFromStringToList("[" + json + "]", CloudEntityParam.class);
        assertEquals("e", list.get(0).getEntityNumber());
    }

    @Test
    public void customDecoderTakesOnlyObjectsAndWrapsItsErrors() {
        JsonUtil.CustomJsonParser parser = new JsonUtil.CustomJsonParser();
        parser.addCustomDecoder(Point.class, new JsonUtil.AbstractJsonDecoder<Point>() {
            @Override
            protected Point decode(Json json) {
                return new Point(json.getAttrValueAsInt("x"), json.getAttrValue("label"));
            }
        });
        assertEquals("a", JsonUtil.decodeFromString(parser, "{\"x\":3,\"label\":\"a\"}", Point.class).label);
        assertNull(JsonUtil.decodeFromString(parser, "[1]", Point.class));
        try {
            JsonUtil.decodeFromString(parser, "{\"x\":3}", Point.class);
            fail("expected JsonParseException");
        } catch (JsonParseException e) {
            assertEquals(NullPointerException.class, e.getCause().getClass());
        }
    }

    @Test
    public void customReaderWriterKeepsFlatObjects() {
        JsonUtil.CustomJsonParser parser = new JsonUtil.CustomJsonParser();
        parser.addCustomRW(Point.class, new JsonUtil.AbstractJsonRW<Point>() {
            @Override
            protected Map<String, String> getAttributeToWrite(Point point) {
                Map<String, String> attrs = new LinkedHashMap<>();
                attrs.put("x", String.valueOf(point.x));
                attrs.put("label", point.label);
                return attrs;
            }

            @Override
            protected Point createUserObject(Map<String, String> attrs) {
                return new Point(Integer.parseInt(attrs.get("x")), attrs.get("label"));
            }
        });
        String json = JsonUtil.encodeToString(parser, new Point(3, "a"));
        assertEquals("{\"x\":\"3\",\"label\":\"a\"}", json);
        Point point = JsonUtil.decodeFromString(parser, "{\"x\":4,\"label\":\"b\"}", Point.class);
        assertEquals(4, point.x);
        assertNull(JsonUtil.decodeFromString(parser, "[null]", Point[].class)[0]);
        try {
            JsonUtil.decodeFromString(parser, "{\"x\":{}}", Point.class);
            fail("a nested object is not read");
        } catch (JsonSyntaxException e) {
            assertEquals(IllegalStateException.class, e.getCause().getClass());
        }
    }
}

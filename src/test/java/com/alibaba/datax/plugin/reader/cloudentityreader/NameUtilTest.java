/*
 * Pins down NameUtil's rules by example: full names joined and split on the first dot, pure names
 * with dashes, spaces and dots turned into underscores and repeats numbered through a shared map,
 * and which file names pass.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NameUtilTest {

    @Test
    public void joinsAndSplitsFullNames() {
        assertEquals("entry.qty", NameUtil.encodeFullName("entry", "qty"));
        assertEquals("qty", NameUtil.encodeFullName("", "qty"));
        // Splits at the first dot only, and a name with no dot gets null, not an empty string, as
        // its first part.
        assertArrayEquals(new String[]{"a", "b.c"}, NameUtil.decodeFullName("a.b.c"));
        assertArrayEquals(new String[]{null, "qty"}, NameUtil.decodeFullName("qty"));
    }

    @Test
    public void pureNamesAreCleanedAndRepeatsNumbered() {
        assertEquals("a_b_c", NameUtil.getPureName("a-b c", null));
        Map<String, Integer> repeats = new HashMap<>();
        // The shared map numbers repeats of a pure name, so the second entry_qty becomes
        // entry_qty1; entry_qty1 then counts as taken, so asking for it gives entry_qty11.
        assertEquals(Arrays.asList("entry_qty", "entry_qty1", "entry_qty2"), Arrays.asList(
                NameUtil.getPureName("entry.qty", repeats), NameUtil.getPureName("entry_qty", repeats),
                NameUtil.getPureName("entry.qty", repeats)));
        assertEquals("entry_qty11", NameUtil.getPureName("entry_qty1", repeats));
    }

    @Test
    public void fileNamesTakeLowerCaseLettersDigitsUnderscoresAndHanzi() {
        assertTrue(NameUtil.isFileNameAccept("订单_2024"));
        assertFalse(NameUtil.isFileNameAccept("Order"));
    }
}

/*
 * Reads the date texts of a filter into Date values, in the JVM's default time zone.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the date texts a filter may hold.
 */
public class DateUtils {

    public static Date stringToDate(String text) throws ParseException {
        // Text after the match is ignored, so a yyyy-MM-dd HH:mm text gives midnight of its day,
        // while slashes in place of the dashes throw ParseException.
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }

    public static Date stringToDateTime(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
    }
}

/*
 * Shared time zone and date formats for a fixed UTC+10 zone, which the static block attaches to
 * every format.
 */
package com.cybenia.bakkon.base;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {
    /**
     * A fixed offset of 10 hours, or 36,000,000 ms. This two-argument SimpleTimeZone has no
     * daylight-saving rules, so the offset never changes.
     */
    public static final TimeZone VLAT_TIME_ZONE = new SimpleTimeZone((int) TimeUnit.HOURS.toMillis(10),
            "VLAT");
    public static final DateFormat VLAT_TIME_FORMAT = new SimpleDateFormat("HH:mm");
    public static final DateFormat VLAT_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
    public static final DateFormat VLAT_DATETIME_SUFFIXED_FORMAT = new SimpleDateFormat("HH:mm dd.MM.yyyy 'ВЛД'");
    /**
     * Non-breaking spaces keep the time, date and suffix on one line when the text wraps.
     */
    public static final DateFormat VLAT_DATETIME_SUFFIXED_NBSP_FORMAT =
            new SimpleDateFormat("HH:mm\u00a0dd.MM.yyyy\u00a0'ВЛД'");
    public static final DateFormat VLAT_DATETIME_NO_YEAR_SUFFIXED_FORMAT = new SimpleDateFormat("HH:mm dd.MM 'ВЛД'");

    static {
        // Without these calls the formats would render in the device's default time zone.
        VLAT_TIME_FORMAT.setTimeZone(VLAT_TIME_ZONE);
        VLAT_DATE_FORMAT.setTimeZone(VLAT_TIME_ZONE);
        VLAT_DATETIME_SUFFIXED_FORMAT.setTimeZone(VLAT_TIME_ZONE);
        VLAT_DATETIME_SUFFIXED_NBSP_FORMAT.setTimeZone(VLAT_TIME_ZONE);
        VLAT_DATETIME_NO_YEAR_SUFFIXED_FORMAT.setTimeZone(VLAT_TIME_ZONE);
    }
}

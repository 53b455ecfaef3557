/*
 * Int step markers 11 to 14; the private constructor blocks instances.
 */
package com.cybenia.bakkon.base;

public final class RequestStep {
    public static final int NOTHING_IS_SET = 11;
    public static final int WORKS_SET = 12;
    public static final int COUNTERS_SET = 13;
    public static final int DEVICE_STATUS_SET = 14;

    private RequestStep() {
    }
}

/*
 * Builds endpoint URLs by appending fixed paths to the server base URL that the BaseApplication
 * subclass supplies, read fresh on every call; for example, the time-line URL is base +
 * "/api_v1/widgets/time-line/".
 */
package com.cybenia.bakkon.base.managers;

/**
 * All server URLs in one class.
 */
public class Urls {
    public static String getServerBaseUrl() {
        return BaseApplication.getInstance().getServerBaseUrl();
    }

    public static String getServerApiUrl() {
        return getServerBaseUrl() + "/api_v1/";
    }

    public static String getTimeLineUrl() {
        return getServerApiUrl() + "widgets/time-line/";
    }

    public static String getCompanyStatisticsUrl() {
        return getServerApiUrl() + "widgets/company-statistic/";
    }

    public static String getDeviceStatisticUrl() {
        return getServerApiUrl() + "widgets/device-statistic/";
    }
}

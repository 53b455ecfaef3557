/*
 * Holds the app-wide constants: delay and timeout lengths, database and preferences names, REST
 * path fragments with their expand query strings, store links, the HTTP status codes the client
 * checks, push-message keys and message type codes. Every member is a static final primitive or
 * string with a constant initializer, so each is a compile-time constant and its value is inlined
 * into the classes that read it.
 */
package com.cybenia.bakkon.base;

public class Define {
    public static final int DELAY_SECOND = 1000;
    /**
     * Both are derived from DELAY_SECOND in milliseconds: a minute is 1000 * 60 = 60,000 and an
     * hour 60,000 * 60 = 3,600,000, well inside int range.
     */
    public static final int DELAY_MINUTE = DELAY_SECOND * 60;
    public static final int DELAY_HOUR = DELAY_MINUTE * 60;
    /**
     * Unlike the three constants above, this one is a plain number and is not derived from
     * DELAY_SECOND.
     */
    public static final int DELAY_LAST_WAIT = 7;

    /**
     * Both timeouts are 60,000 ms, one minute, and are typed long, unlike the int delays.
     */
    public static final long TIMEOUT_CONNECT_MILLIS = 60000;
    public static final long TIMEOUT_READ_MILLIS = 60000;
    public static final String DATABASE_NAME = "bakkon_db";
    public static final String SHARED_PREFERENCES_NAME = "bakkon_settings";
    public static final boolean DEBUG_LOG_LOAD = false;

    public static final int SEND_SERVER_PERIOD = 10;
    public static final int UPDATE_DATA_PERIOD = 15;

    public static final String PHONE_MANAGER = "+70000000000";
    public static final String PHONE_WHATSAPP = "+70000000001";
    
    public static final String FIELD_COMPANY_NAME = "companyName";
    public static final String FIELD_LOCATION_NAME = "locationName";
    public static final String FIELD_STATUS_NAME = "statusName";


    public static final int ASSET_TYPE_PHOTO = 1;
    public static final int ASSET_TYPE_VIDEO = 2;

    /**
     * Relative path fragments, none of them starting with a slash. Trailing slashes differ between
     * entries and change the requested path, so keep each exactly as written.
     */
    public static final String URL_AUTH = "auth/";
    public static final String URL_USERS = "users";
    public static final String URL_WORKERS = "workers";
    public static final String URL_LOCATIONS = "locations";
    public static final String URL_WORKS = "works";
    /**
     * Unlike most paths, this one already carries its expand query, so a second query starting
     * with ? must not be appended to it.
     */
    public static final String URL_COMPANIES = "companies/?expand=contacts";
    public static final String URL_CONTRACT_TYPES = "contract-types/";
    public static final String URL_DEVICES = "devices";
    /**
     * The {id} segment is a placeholder that must be replaced with a device id before the path is
     * used. The request-work paths below use the same form.
     */
    public static final String URL_DEVICES_ID = "devices/{id}";
    public static final String URL_DEVICE_STATUS = "device-statuses/";
    public static final String URL_DEFECT_TYPES = "defect-types/";
    public static final String URL_REQUEST = "requests";
    /**
     * These are query strings, not paths. Each starts with ? and goes after a request path, and
     * the second one expands more related entities than the first.
     */
    public static final String URL_REQUEST_FIRST = "?expand=worker,works,defects,assets";
    public static final String URL_REQUEST_EXPAND = "?expand=createdUser,contact,assignedUser,location,supervisor,worker,works,defects,assets";
    public static final String URL_COUNTER_TYPES = "counter-types";
    public static final String URL_DEVICES_COUNTERS = "device-counters";
    public static final String URL_DEVICES_EXPAND = "devices?expand=counters,assets";
    public static final String URL_EXPAND_COUNTERS = "?expand=counters";
    public static final String URL_MESSAGES = "messages/";
    public static final String URL_REQUEST_WORKS_ADD = "requests/{id}?expand=works";
    /**
     * The update and delete constants hold the same path.
     */
    public static final String URL_REQUEST_WORKS_UPDATE = "request-works/{id}";
    public static final String URL_REQUEST_WORK_DEL = "request-works/{id}";

    public static final String URL_GETTIME = "info/server-timestamp/";
    public static final String URL_GCM_TOKEN_UPDATE = "actions/update-push-token";

    /**
     * The market scheme opens the store app directly, while the http address below opens the same
     * page in a browser.
     */
    public static final String URL_GOOGLE_GMS_MARKET = "market://details?id=com.google.android.gms";
    public static final String URL_GOOGLE_GMS = "http://play.google.com/store/apps/details?id=com.google.android.gms&hl=ru";

    /**
     * Status codes the client handles specially.
     */
    public static final int HTTP_STATUS_200 = 200;
    public static final int HTTP_STATUS_401 = 401;
    public static final int HTTP_STATUS_426 = 426;
    public static final int HTTP_STATUS_423 = 423;
    public static final int HTTP_STATUS_422 = 422;
    
    public static final int MESSAGES_SHOW_FOR = 8;
    public static final String GCM_TITLE = "GcmTitle";
    public static final String GCM_MESSAGE = "GcmMessage";
    public static final String GCM_MESSAGE_ID = "GcmMessageId";
    public static final String GCM_REGISTRATION_COMPLETE = "registrationComplete";
    public static final int GCM_ACTION_UPDATE = 1;
    
    
    /**
     * Message type codes run from 0 to 9, with 0 named unknown, and each code must stay unique.
     */
    public static final int MESSAGE_TYPE_UNKNOWN = 0;
    public static final int MESSAGE_TYPE_ASSIGN_WORKER = 1;
    public static final int MESSAGE_TYPE_REASSIGN_WORKER = 2;
    public static final int MESSAGE_TYPE_CHANGE_DEVICE_STATUS = 3;
    public static final int MESSAGE_TYPE_REQUEST_CREATED = 4;
    public static final int MESSAGE_TYPE_WORKER_IN_PLACE = 5;
    public static final int MESSAGE_TYPE_WORKER_OUT_PLACE = 6;
    public static final int MESSAGE_TYPE_CLOSE_WITH_PHONE_CALL = 7;
    public static final int MESSAGE_TYPE_TIMESTAMP_IS_CHANGED = 8;
    public static final int MESSAGE_TYPE_DROP_WORKER = 9;
    
    public static final String SCHEMA_VERSION = "schema_version";
    public static final String SCHEMA_URL = "schema_url";
    
    /**
     * Declared long so it compares directly with long work ids.
     */
    public static final long CLOSE_REQUEST_PHONE_WORK_ID = 11;


}

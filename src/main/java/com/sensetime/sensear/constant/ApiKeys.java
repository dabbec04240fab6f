package com.sensetime.sensear.constant;

/**
 * Keys of the AR SDK's requests and replies, and the server base URL.
 */
public class ApiKeys {

    /** The AR server; a setting, pointed at the loopback stand-in by default. */
    public static String BASE_URL = "http://127.0.0.1:8808";

    public static final String ACTION_ID = "action_id";
    public static final String ACTION_TIP = "action_tip";
    public static final String ACTION_TYPE = "action_type";
    public static final String AD_ACTIONS = "ad_actions";
    public static final String AD_CONTROL = "ad_control";
    public static final String AD_ID = "ad_id";
    public static final String AD_LINK = "ad_link";
    public static final String AD_SLOGAN = "ad_slogan";
    public static final String AD_TIME_LIST = "ad_time_list";
    public static final String AD_TYPE = "ad_type";
    public static final String ANDROID_ID = "android_id";
    public static final String APP_ID = "app_id";
    public static final String APP_KEY = "app_key";
    public static final String APP_VERSION = "app_version";
    public static final String AUDIENCE_ID = "audience_id";
    public static final String AUTH_EXTRA = "auth_extra";
    public static final String CHANNEL = "channel";
    public static final String CLIENT_FLAG = "flag";
    public static final String CLIENT_LABEL = "label";
    public static final String CLIENT_LISTS = "client_lists";
    public static final String CLIENT_NAME = "client_name";
    public static final String CLOSE_AT = "close_at";
    public static final String CONTENT = "content";
    public static final String DATA = "data";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_INFO = "device_info";
    public static final String DURATION = "duration";
    public static final String END_TIME = "end_time";
    public static final String ERROR_CODE = "error_code";
    public static final String EXTEND_INFO = "extend_info";
    public static final String EXTEND_INFO2 = "extend_info2";
    public static final String EXTRA = "extra";
    public static final String FACE_COUNT = "face_count";
    public static final String FEATURE = "feature";
    public static final String FILE_NAME = "file_name";
    public static final String FLOW_CONTROL = "flow_control";
    public static final String FLOW_GLOBAL = "global";
    public static final String FPS = "fps";
    public static final String IDEA_ID = "idea_id";
    public static final String INSTRUCTIONS = "instructions";
    public static final String LOG_CONFIG = "log_config";
    public static final String LOG_ENABLED = "enabled";
    public static final String MATERIALS = "materials";
    public static final String MATERIAL_FILE_ID = "material_file_id";
    public static final String MATERIAL_ID = "material_id";
    public static final String MATERIAL_NAME = "material_name";
    public static final String MCN = "mcn";
    public static final String MESSAGE = "message";
    public static final String MODEL = "model";
    public static final String NAME = "name";
    public static final String NETWORK_TYPE = "network_type";
    public static final String RATIO = "ratio";
    public static final String REGION = "region";
    public static final String REPORT_TYPE = "report_type";
    public static final String RESPONSE_INFO = "response_info";
    public static final String RETRY_COUNT = "retry_count";
    public static final String SCALE = "scale";
    public static final String SDK_VERSION = "sdk_version";
    public static final String SESSION_ID = "session_id";
    public static final String SIGNATURE = "signature";
    public static final String SORT_ORDER = "sort_order";
    public static final String SOURCE = "source";
    public static final String START_TIME = "start_time";
    public static final String STATUS = "status";
    public static final String THUMBNAIL = "thumbnail";
    public static final String TIMESTAMP = "timestamp";
    public static final String TOKEN = "token";
    public static final String TRIGGER_ACTIONS = "trigger_actions";
    public static final String TYPE = "type";
    public static final String USER_ID = "user_id";
}

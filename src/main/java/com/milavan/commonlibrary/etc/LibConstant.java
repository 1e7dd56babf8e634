/*
 * Shared constants for the library: key strings for passing values between screens and for local
 * storage, integer message and request codes, environment names, route and web prefixes, and group
 * and key names for remote configuration. Most fields are public static final, so the compiler
 * inlines their values into callers. A block of public static String fields without final can be
 * reassigned at runtime. The sent-record fragment in this library uses the request codes, the
 * network failure code, the native route prefix and the station group name declared here.
 */
package com.milavan.commonlibrary.etc;

public class LibConstant {
    /**
     * Each of these key constants holds a string equal to its own name, so the stored key reads
     * the same as the identifier.
     */
    public static final String SENT_FOR_RESULT_KEY = "SENT_FOR_RESULT_KEY";
    public static final String SENT_DISTANCE_KEY = "SENT_DISTANCE_KEY";
    public static final String SENT_SUPPORTALIPAY_KEY = "SENT_SUPPORTALIPAY_KEY";
    public static final String SENT_STANDARDPRICE_KEY = "SENT_STANDARDPRICE_KEY";
    public static final String SENT_KUAIDINOHAND_KEY = "SENT_KUAIDINOHAND_KEY";
    public static final String SENT_STATIONID_KEY = "SENT_STATIONID_KEY";
    public static final String SENT_STATIONNAME_KEY = "SENT_STATIONNAME_KEY";

    public static final String GUOGUO_LOCAL_SPF_DATA_NAME = "userdata";//本地存储数据  userdata
    /**
     * Four consecutive codes, 273 to 276. Their values differ, so a receiver can tell them apart
     * in a switch.
     */
    public static final int HOT_REFRESH_CONNECT_ERROR = 276 ;
    public static final int HOT_REFRESH_REFRESH = 275;
    public static final int HOT_REFRESH_DISCONNECT = 274;
    public static final int HOT_REFRESH_CONNECT = 273;
    /**
     * By name, this key goes with the GLOBAL_STRING_DEVELOP, GLOBAL_STRING_DAILY and
     * GLOBAL_STRING_RELEASE values declared below.
     */
    public static final String GLOBAL_STRING_KEY = "env_flag";//区别环境

    public static final int PHENIX_LOAD_FILLET_TYPE = 1;

    /**
     * The sent-record fragment's Handler switches on this value as Message.what and shows a toast
     * for it.
     */
    public static final int NETWORK_REQUEST_FAILED = 39313;//网络请求失败
    public static final int MTOP_REQUEST_FAILED = 79999; //mtop请求失败

    public static final String COMMON_APPKEY_KEY = "APPKEY_KEY";
    public static final String COMMON_TTID_KEY = "TTID_KEY";

    public static final String GLOBAL_STRING_DEVELOP = "pre";//预发环境
    public static final String GLOBAL_STRING_DAILY = "test";//日常环境
    public static final String GLOBAL_STRING_RELEASE = "online";//线上发布环境

    /**
     * Integer codes for screens and requests. The fragment's Handler switches on
     * REQUEST_TYPE_DETAIL, REQUEST_TYPE_CANCLE and REQUEST_TYPE_NOMOREDATA, so those three must
     * stay distinct from each other and from NETWORK_REQUEST_FAILED.
     */
    public static final String IS_STUDENT_TYEP = "is_student";
    public static final int STATION_SCHOOL_USER_TYEP = 90007;
    public static final int GET_SEND_PRICE_SECCESS = 80026;
    public static final int GET_SEND_PRICE_FAILED = 80027;
    public static final int SENT_PACKAGE_SECCESS = 80024;
    public static final int SENT_PACKAGE_FAILED = 80025;
    public static final int REQUEST_TYPE_CANCLE = 80023;
    public static final int REQUEST_TYPE_NOMOREDATA = 80024;
    public static final int REQUEST_TYPE_DETAIL = 80022;
    public static final int SENT_PACKAGE_SUMBIT_KEY = 90006;
    public static final int SENT_PACKAGE_FOR_RESULT = 10001;

    public static final String ST_MAIL_NO = "mail_number";
    public static final String ST_CP_CODE = "company_code";
    public static final String ST_ORDER_CODE = "order_code";

    /**
     * Route prefixes. The sent-record fragment builds its native detail route by appending
     * "go/stationSendDetail" to STATION_NAV_FILTER_NATIVE_PATH, so that value must keep its
     * trailing "://".
     */
    public static final String STATION_NAV_FILTER_NATIVE_PATH = "guoguo://";
    public static final String STATION_NAV_FILTER_HTTP_PATH = "http://station.example";
    public static final String STATION_NAV_FILTER_HTTPS_PATH = "https://station.example";
    public static final String STATION_NAV_URL_LOGISTIC_DETAIL = "guoguo://go/logistic";
    public static final String STATION_NAV_JUMP_CONTAINER_PAGE = "guoguo://go/cnWeexFilterPage";
    public static final String STATION_WEBVIEW_PATH_KEY = "guoguo://go/stationWebView";
    /**
     * Suffixes (".html", ".js") that can be matched against the end of a URL.
     */
    public static final String STATION_NAV_FILTER_H5_PATH = ".html";
    public static final String STATION_NAV_FILTER_WEEX_PATH = ".js";

    public static final String BUNDLE_URL = "bundle_url";
    public static final String WX_ASSETS_FOLDER = "wx_assets_folder";
    /**
     * Unlike the final constants, these static fields are not compile-time constants. Code that
     * assigns to them changes the value for every later reader in the process.
     */
    public static String CROWD_KEY = "open_crowdsource";
    public static String CROWD_TAKEORDER_NUM = "takeorder_number";
    public static String CROWD_GROUP_KEY = "crowdSource";
    public static String HOME_HOME_THEME = "milavan_theme_370";
    public static String HOME_HOME_SPLASH = "home_splash";
    /**
     * Group names for remote configuration. The sent-record fragment passes GROUP_STATION as the
     * group when it looks up its order detail page address.
     */
    public static String GROUP_STATION = "station";
    public static String GROUP_POSTMAN = "postman";
    public static String GROUP_PACKAGE = "package";
    public static String GROUP_SEND_RESERVATION = "send_reservation";
    public static String GROUP_HOME = "home";
    public static String WEEX_LOADING_URL = "url";
    public static String WEEX_LOADING_PARAM = "param";

    public static String POI_SEARCH_INTERVAL_TIME = "poi_search_interval_time";
    public static final String WEEX_NAV_JUMP_PARAM_KEY = "param_key";
    /**
     * Begins with "?", so it forms the start of a query string when appended to a bare URL.
     */
    public static final String WEEX_SAMPLES_KEY = "?weex-milavan";
    public static final String WEEX_TPL_KEY = "_wx_tpl"; // "_wx_tpl" 是weex 提供的 获取模板信息的key

    public static String STATION_BANNER_VERSION = "station_banner_version";
    public static String HOME_BANNER_VERSION = "home_banner_version";
    public static String SEND_RESERVATION_BANNER = "send_reservation_banners";


    public static final String KEY_STATION_ID = "station_id";
    public static final String KEY_STATION_ORDER_CODE = "station_order_code";
    public static final String KEY_STATION_ORDER_ID = "station_order_id";
    public static final String KEY_ENTRUST_ORDER_ID = "entrust_order_id";

    public static final String KEY_ENTRUST_SHOW_FRAGMENT = "entrust_show_fragment";
    public static final String KEY_ITEM_POSITION = "is_item_position";
    public static String PACKAGE_KEY_JINGDONG_LOGIN_URL = "jingdong_login";

    /**
     * Intent action strings. They are fully qualified names, which keeps them from clashing with
     * actions declared elsewhere.
     */
    public static final String STATION_AGOO_ACTION = "com.milavan.station.intent.action.AGOO";
    public static final String STATION_AGOO_CONTENT = "content";

    public static final String ACTION_SESSION_EXPIRED = "com.milavan.cainiaostation.SESSION_EXPIRED";




    //地址簿

    public static final String ADDRESS_BOOK_RESULT_KEY = "infoData";
    /**
     * Keys used by the address book screens; their values are the literal strings shown.
     */
    public static final String ADDRESS_BOOK_KEY_sender_city = "sender_city";
    public static final String ADDRESS_BOOK_KEY_is_from_sender = "is_from_sender";
    public static final String ADDRESS_BOOK_KEY_use_cache = "use_cache";

    /**
     * The address_mode key holds one of the three int modes below. The values 100, 200 and 300 are
     * distinct, so each mode can be told apart.
     */
    public static final String ADDRESS_ADD_KEY_address_mode = "address_mode";
    public static final int    ADDRESS_ADD_KEY_mode_add  = 100;
    public static final int    ADDRESS_ADD_KEY_mode_edit = 200;
    public static final int    ADDRESS_ADD_KEY_mode_write = 300;

    public static final String ADDRESS_ADD_KEY_address_info = "address_info";

    /**
     * The address_type key holds either "sender" or "receiver".
     */
    public static final String ADDRESS_ADD_KEY_address_type = "address_type";
    public static final String ADDRESS_ADD_VALUE_sender = "sender";
    public static final String ADDRESS_ADD_VALUE_receiver = "receiver";

    /**
     * The two request codes differ (400 and 500), so a result can be matched to the sender or
     * receiver pick that started it.
     */
    public static final int ADDRESS_REQUESTCODE_SENDER = 400;
    public static final int ADDRESS_REQUESTCODE_RECEIVER = 500;


    /**
     * Web page address, together with the key string paired with it.
     */
    public static final String SERVICE_H5 = "http://h5.pages.example/m-post/declaration.html";
    public static final String SERVICE_H5_KEY = "sendOrderDeclaration";
}

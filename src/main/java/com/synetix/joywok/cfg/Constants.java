/*
 * Shared constant values for the app: keys for Intent extras, chat and app address domains, local
 * folder names, numeric status, type and error codes, server API path prefixes, and tags for
 * message, file and push types. Every member is static and final, so callers read them as
 * compile-time constants, and a string key written in one place has to match exactly where it is
 * read back. The class holds no state and defines no methods.
 */
package com.synetix.joywok.cfg;

/**
 * App 用常量
 *
 */
public class Constants {
    /**
     * Each string lists its alphabet in order, so an index picks one character: index 3 of the
     * lowercase set is 'd', and index 9 of the digit set is '9'.
     */
    public static final String JOYWOK_LOWERCASE = "abcdefghijklmnopqrstuvwxyz";
    public static final String JOYWOK_UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String JOYWOK_NUMBER = "0123456789";

    /**
     * Keys for Intent extras. Lookup is by exact string, so the sender and the receiver must use
     * the same constant. ContactHeaderView, for example, puts ACTIVITY_EXTAR_DEPT_PATH,
     * ACTIVITY_EXTAR_MY_TEAM and ACTIVITY_EXTAR_TITLE.
     */
    public static final String ACTIVITY_EXTRA_JMEVENT_ID = "JMEventID";
    public static final String ACTIVITY_EXTRA_JMEVENT = "JMEvent";
    public static final String ACTIVITY_EXTRA_JMLink = "JMLink";
    public static final String ACTIVITY_EXTRA_JMAttachment = "JMAttachment";
    public static final String ACTIVITY_EXTRA_FILE_LIST = "FileList";
    public static final String ACTIVITY_EXTAR_MSG_ID = "MessageID";
    public static final String ACTIVITY_EXTAR_USER_ID = "UserID";
    public static final String ACTIVITY_EXTRA_DOMAIN_ID = "DomainID";
    public static final String ACTIVITY_EXTAR_DEPT_PATH = "DeptPath";
    public static final String ACTIVITY_EXTAR_ALL_DATA = "AllData";
    public static final String ACTIVITY_EXTAR_MSG_LIST = "MessageList";
    public static final String ACTIVITY_EXTAR_TITLE = "TitleMsg";
    public static final String ACTIVITY_EXTAR_YO_CHAT_CONTACT = "YoChatContact";
    public static final String ACTIVITY_EXTAR_GROUP_USERS = "GroupUsers";
    public static final String ACTIVITY_EXTAR_LOCAL_IMAGE_PATH = "LocalImagePath";
    public static final String ACTIVITY_EXTAR_CONTACT_LIST = "ContactList";
    public static final String ACTIVITY_EXTAR_MY_TEAM = "MyTeam";
    public static final String ACTIVITY_EXTAR_TMP_TOKEN = "TmpToken";
    public static final String ACTIVITY_EXTAR_CLIENT_TYPE = "ClientType";

    /**
     * The two suffixes start with "@", so appending one to a bare user id gives a full address,
     * for example "abc" + JW_JOYWOK.
     */
    public static final String JW_RESOURCE = "joywok://resource/";
    public static final String JW_JOYWOK = "@joywok.com";
    public static final String JW_CONFERENCE = "@conference.joywok.com";
    public static final String JW_OP_CREATE_EXTNETWORK = "jw_op_create_extnetwork";
    public static final String JW_N_DEPT = "jw_n_dept";
    public static final String JW_N_GROUP = "jw_n_group";
    
    /**
     * DOMAIN_MUC is JW_CONFERENCE without its leading "@", so the two must change together.
     * DOMAIN_JID_APP and DOMAIN_JID_PUB each add one more label in front of DOMAIN_APP.
     */
    public static final String JID_SYSTEM = "system@app.joywok.com";
    public static final String DOMAIN_MUC = "conference.joywok.com";
    public static final String DOMAIN_APP = "app.joywok.com";
    public static final String DOMAIN_JID_APP = "app.app.joywok.com";
    public static final String DOMAIN_JID_PUB = "pubsub.app.joywok.com";

    /**
     * Bare folder names with no path separators, so a full path has to be built by joining them.
     */
    public static final String SAVE_FOLDER = "Joywok";
    public static final String SAVE_FILE_TEMPORARYFOLDER  = "temporary_file";
    public static final String SAVE_IMAGE_FOLDER_NAME = "images";
    public static final String SAVE_TXT_FOLDER_NAME = "txt_preview";

    /**
     * Action tags that name what was done to a file: viewed, downloaded or shared.
     */
    public static final String FILE_LOGS_VIEW = "view";
    public static final String FILE_LOGS_DOWNLOAD = "download";
    public static final String FILE_LOGS_SHARE = "share";

    public static final String JW_DOMAIN_TYPE_ENTERPRISE = "jw_domain_enterprise";
    public static final String JW_DOMAIN_TYPE_EXTERNAL = "jw_domain_external";
    /**
     * A broadcast action string. A sender and a receiver match on it only when both use this exact
     * value.
     */
    public static final String BROADCAST_VIDEO_CHAT = "com.synetix.joywok.VIDEOCHAT";

    /**
     * Activity types run 0 to 4. The unsupported type is -1, so it can never clash with a valid
     * type.
     */
    public static final int ACTIVITY_TYPE_CHAT = 0;
    public static final int ACTIVITY_TYPE_GROUPCHAT = 1;
    public static final int ACTIVITY_TYPE_SYSTEM = 2;
    public static final int ACTIVITY_TYPE_PUB = 3;
    public static final int ACTIVITY_TYPE_APP = 4;
    public static final int ACTIVITY_TYPE_UNSUPPORT = -1;
    public static final String ACTIVITY_RESULT_PARA_DOMAIN = "ActivityResultDomain";

    /**
     * Login status codes 101 and 102 sit outside the ranges of the error codes below, so the two
     * sets cannot be confused.
     */
    public static final int LOGIN_STATUS_CODE_SMS_CONFIRM = 101;
    public static final int LOGIN_STATUS_CODE_NOT_BIND_PHONE = 102;

    /**
     * 400 is the network error. The 201xx values cover token and device states, and the 301xx
     * values cover phone binding. Each value must stay distinct from the others.
     */
    public static final int ERROR_CODE_NET = 400;
    public static final int ERROR_CODE_TOKEN_EXPIRED = 20100;
    public static final int ERROR_CODE_DEVICE_LOST = 20111;
    public static final int ERROR_CODE_DEVICE_BIND_OTHER = 20112;
    public static final int ERROR_CODE_BIND_PHONE_ISBINDED = 30123;
    public static final int ERROR_CODE_BIND_PHONE_YOUBIND = 30124;


    public static final String JOYWOK_APPKEY = "YOUR_APP_KEY";
    public static final String JOYWOK_APPSECRET = "YOUR_APP_SECRET";
    /**
     * Resource string for the chat client connection.
     */
    public static final String IM_RESOURCE = "Android";
    /**
     * Android matches results in onActivityResult by request code, so 10 must not be reused for
     * another request from the same activity.
     */
    public static final int REQUEST_CODE_SELECT_USER = 10;     //选择人的 request code
    //用户设备状态
    public static final int DEVICE_STATUS_UNTREATED = 0;    //未处理
    public static final int DEVICE_STATUS_BOUND = 1;    //已绑定
    public static final int DEVICE_STATUS_NOT_BOUND = 2;    //未绑定
    public static final int DEVICE_STATUS_LOST = 3;     //丢失
    public static final int DEVICE_STATUS_OTHER_BOUND = 4;  //已被其他设备绑定
    /**
     * Tags that name a coordinate system for location values, GCJ-02 or WGS-84.
     */
    public static final String LOCATION_TYPE_GCJ02 = "gcj02";
    public static final String LOCATION_TYPE_WGS84 = "wgs84";
    public static final int SUB_TYPE_BATCH_TASK = 3;
    public static final String ACTIVITY_EXTAR_ROLE_LIST = "JMRoleList";
    public static final String ACTIVITY_EXTAR_ROLE = "JMRole";
    public static final String ACTIVITY_EXTAR_STATUS = "JMStatus";
    public static final String ACTIVITY_EXTAR_QRCODE_EXPIRED = "QrcodeExpired";
    public static final String ACTIVITY_EXTAR_SWEEPLOGIN_TYPE = "SweeploginType";
    public static final String ACTIVITY_EXTAR_BATCH_TASK = "BatchTask";
    public static final String ACTIVITY_EXTAR_BATCH_TASK_ITEM_TEXT = "ItemText";
    public static final String ACTIVITY_EXTAR_BATCH_TASK_FORM_ITEM = "BatchFormItem";
    public static final String ACTIVITY_EXTAR_BATCH_TASK_FORM = "BatchTaskForm";
    /**
     * Share scope is either "public" or "custom".
     */
    public static final String EVENT_SHARE_SCOPE_PUBLIC = "public";
    public static final String EVENT_SHARE_SCOPE_CUSTOM = "custom";
    public static final String ACTIVITY_EXTRA_APP_ID = "app_id";

    /**
     * Client type tags, for web or desktop.
     */
    public static final String JW_CLIENT_TYPE_WEB = "web";
    public static final String JW_CLIENT_TYPE_DESKTOP = "desktop";

    /**
     * File roots are numbered 1 to 10 without gaps, and each one is distinct. Several of them
     * match a URL_PATH_FILE_* path below with the same name, for example ISSUE with issuefiles.
     */
    public static final int FILE_ROOT_ISSUE = 1;       //我的文件
    public static final int FILE_ROOT_SHARE = 2;       //共享文件
    public static final int FILE_ROOT_PUBLIC = 3;      //公共文档
    public static final int FILE_ROOT_ALL = 4;         //全部文件
    public static final int FILE_ROOT_IN_MAIL = 5;     //邮件附件
    public static final int FILE_ROOT_IN_FOLDER = 6;   //指定文件夹
    public static final int FILE_ROOT_GROUP = 7;       //群组文件
    public static final int FILE_ROOT_RECYCLE_BIN = 8; //回收站
    public static final int FILE_ROOT_SEARCH = 9;      //搜索
    public static final int FILE_ROOT_SUGGESTED = 10;  //推荐

    /**
     * Every URL path ends with "?", so query parameters are appended directly with no separator,
     * for example URL_PATH_TIMELINE_NORMAL + "page=1" gives "/api2/as/timeline?page=1".
     */
    public final static String URL_PATH_TIMELINE_NORMAL = "/api2/as/timeline?";
    public final static String URL_PATH_TIMELINE_FAVOR = "/api2/as/favorites?";
    public final static String URL_PATH_TIMELINE_PRIVATE = "/api2/as/pm?";
    public final static String URL_PATH_TIMELINE_AT_ME = "/api2/as/attimeline?";
    public final static String URL_PATH_TIMELINE_YOUR_POSTS = "/api2/as/usertimeline?";

    public final static String URL_PATH_SUB_APP_ACCOUNT = "/api2/appaccount/list?";
    public final static String URL_PATH_SUB_PUB_ACCOUNT = "/api2/pubaccount/list?";
    public final static String URL_PATH_USER_BASE_INFO = "/api2/users/userbase?";

    /**
     * Type tags compared with a "type" string in JSON payloads. The match is case-sensitive, so
     * these values must keep their exact spelling.
     */
    public static final String JSON_TYPE_EVENTS = "events";
    public static final String JSON_TYPE_pubsub = "pubsub";
    public static final String JSON_TYPE_notication = "notication";
    public static final String JSON_TYPE_notice = "notice";
    public static final String JSON_TYPE_geo = "geo";
    public static final String JSON_TYPE_jwmsg = "jwmsg";
    public static final String JSON_TYPE_videochat = "videochat";
    public static final String JSON_TYPE_audiochat = "audiochat";
    public static final String JSON_TYPE_app = "app";
    public static final String JSON_TYPE_file = "file";
    public static final String JSON_TYPE_link = "link";

    /**
     * File API paths. Like the timeline paths, each ends with "?", ready for query parameters.
     */
    public final static String URL_PATH_FILE_SEARCH = "/api2/files/searchfiles?";
    public final static String URL_PATH_FILE_LIST_ISSUE = "/api2/files/issuefiles?";//我的文件
    public final static String URL_PATH_FILE_LIST_SHARE = "/api2/files/sharefiles?";//共享文件
    public final static String URL_PATH_FILE_LIST_PUBLIC = "/api2/files/pubfiles?";//公共文档
    public final static String URL_PATH_FILE_LIST_ALL = "/api2/files/allfiles?";  //全部文件
    public final static String URL_PATH_FILE_LIST_GROUP = "/api2/files/groupfiles?";//群组文件列表
    public final static String URL_PATH_FILE_IN_MAIL = "/api2/files/joymailfiles?";//邮件中的文件
    public final static String URL_PATH_FILE_RECYCLE_BIN = "/api2/files/deletedfiles?";//回收站
    public final static String URL_PATH_EMAIL_SETING_EXCHANGE = "/api2/mail/setting?";
    public final static String URL_PATH_FILE_FOLDER_FILES = "/api2/files/folderfiles?";//文件夹中的文件列表
    public final static String URL_PATH_FILE_NEW_VERSION = "/api2/files/uploadver?";
    public final static String URL_PATH_FILE_CREATE_FOLDER = "/api2/files/create?";
    public final static String URL_PATH_FILE_UPLOAD_FILE = "/api2/files/upload?";
    public final static String URL_PATH_GROUP_UPLOAD_FOLDERS = "/api2/groups/folders?";//群组文件夹信息

    /**
     * Tags that name a push service type.
     */
    public static final String PUSH_TYPE_HUAWEI = "hwpush";
    public static final String PUSH_TYPE_MI = "mipush";

}

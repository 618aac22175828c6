/*
 * Gathers string constants shared across the library, plus a lazily built single instance reached
 * through getInstance. Four of them (ISLOGIN, TOKEN, PASSPORTID, MOBILE) are the keys
 * BasePresenter.getUserInfo reads from the "USER_INFO" preferences, so changing their text would
 * leave values saved under the old text unread. Every field is static, so callers read them
 * through the class name rather than through the instance.
 */
package com.common.android.library_common.fragment.utils;

import com.common.android.library_common.util_common.FinalDataBase;

public class FinalData extends FinalDataBase {
    /**
     * Key for the logged-in flag; BasePresenter reads it with a default of false.
     */
    public static final String ISLOGIN = "isLogin";
    public static final String LOCATION = "location_info";
    /**
     * Key whose value getUserInfo copies into BasePresenter.MOBILE, or "" when absent.
     */
    public static final String MOBILE = "mobile";
    /**
     * Key whose value getUserInfo copies into BasePresenter.PASSPORTID, or "" when absent.
     */
    public static final String PASSPORTID = "S_USER_PASSPORTID";
    /**
     * Key whose value getUserInfo copies into BasePresenter.TOKEN; an absent entry yields "".
     */
    public static final String TOKEN = "S_USER_TOKEN";
    public static final String HISTORY_SEARCH_LIST = "HISTORY_SEARCH_LIST";
    public static final String HISTORY_NAME = "HISTORY_NAME";
    public static final String APP_VERSION = "VERSION";//版本号
    public static final String SPLIT = "#_#";

    public static final String LOGIN_ACCOUNT= "LOGIN_ACCOUNT";//登录账户
    public static final String PWD = "pwd";
    /**
     * Code-like values kept beside the named keys; compare them only as whole strings.
     */
    public static final String L507 = "l507";
    public static final String T203 = "t203";
    public static final String FV203 = "fv203";
    public static final String LOGIN_MOBILE = "LOGIN_MOBILE";//登录账户
    public static final String VERIFY_MOBILE = "VERIFY_MOBILE";
    public static final String RESET_PWD = "RESET_PWD";
    public static final String FROM_PAGE = "FROM_PAGE";
    public static final String CART_CONTENT = "CART_CONTENT";
    public static final String VERIFY_MOBILE_DATE = "VERIFY_MOBILE_DATE";
    public static final String VERIFY_MOBILE_COUNT = "VERIFY_MOBILE_COUNT";
    public static final String VERIFY_MOBILE_START = "VERIFY_MOBILE_START";
    public static final String CREATE_USER_TIME = "CREATE_USER_TIME";
    public static final String USER_IMG = "USER_IMG";
    public static final String NICKNAME = "nickname";
    public static final String VERSIONCODE = "versionCode";
    public static final String PAY_FILE = "PAY_FILE";
    public static final String SHOPPING_CART_DATA = "SHOPPING_CART_DATA";
    //h5彩蛋界面
    public static final String H5_HYBIRD = "H5_HYBIRD";
    //高德地图包名
    public static final String GAO_DE_PKG = "com.autonavi.minimap";
    public static final String VIP_PAGE = "PROTOCL";//首页成为VIP点击
    public static final String SERVER_ADDRESS = "serverAddress";//服务器地址
    /**
     * Each of these four is a path starting with "/" to an .html page, not a full address, so a
     * host part has to be put in front before use.
     */
    public static final String PROTOCL_1 = "/h5/userProtocol.html";//用户服务协议
    public static final String PROTOCL_2 = "/h5/purchasesProtocol.html";//购买规则
    public static final String PROTOCL_3 = "/h5/vipRule.html";//VIP服务协议
    public static final String PROTOCL_4 = "/h5/fxRule.html";//用户推广协议
    public static final String WECHAT = "wechat";
    public static final String ALIPAY = "alipay";
    /**
     * From here on most fields lack final, so any class can reassign them at run time and every
     * later reader sees the new value; a few, such as AD_FLAG and the three time keys after it,
     * are still final.
     */
    public static String AD_LAUNCH_SP = "AD_LAUNCH_SP";
    public static final String AD_FLAG = "AD_FLAG";
    public static final String AD_RING_TIME = "AD_RING_TIME";
    public static final String AD_ALARM_CLOCK_TIME = "AD_ALARM_CLOCK_TIME";
    public static final String AD_CATEGORY_TIME = "AD_CATEGORY_TIME";
    public static String AD_FILE_CONTENT = "AD_FILE_CONTENT";
    public static String AD_FILE_NAME = "AD_FILE_NAME";
    public static String AD_kEY_LAUNCH_PIC_COOL = "o101";//开机广告key 冷启动
    public static String AD_kEY_LAUNCH_PIC_HOT = "o102";//热启动
    public static String AD_kEY_LAUNCH_PIC_COOL_2 = "o103";//开机广告key 冷启动
    public static String AD_kEY_LAUNCH_PIC_HOT_2 = "o104";//热启动
    public static String AD_kEY_LAUNCH_PIC_COOL_NEW = "o105";//开机广告key 冷启动
    public static String AD_kEY_LAUNCH_PIC_COOL_NEW_2 = "o106";//开机广告key 冷启动
    public static String AD_kEY_LAUNCH_VIDEO_HOT = "fv101";
    public static String current_video_show = "current_video_show";
    public static String plaque_show_1 = "plaque_show_1";
    public static String CATEGORY_PAGE = "categoryPage";
    public static String ad_plaque_1 = "plaque_1";
    public static String current_tab_show_1 = "current_tab_show_1";
    public static String current_home_show_1 = "current_home_show_1";
    public static String current_home_show_hot_ad_1 = "current_home_show_hot_ad_1";
    public static String full_screen_1 = "full_screen_1";
    public static String current_video_show_1= "current_video_show_1";
    public static String current_wallpager_show_1= "current_wallpager_show_1";
    public static String full_screen_show_1 = "full_screen_show_1";
    public static String RECOMMEND_PAGE = "recommendPage";
    public static String CALLING_TIME = "CALLING_TIME";
    public static String CALLING_STATUS = "AD_FILE_NAME";
    public static String FILE_RING="file_ring";
    public static String FILE_SHOW="file_show";
    public static String FILE_NAOZHONG="file_naozhong";
    public static String FILE_WALLPAGER="file_wallpager";
    public static String DEFAULT_VIDEO_NAME = "DEFAULT_VIDEO_NAME";
    public static String DEFAULT_VIDEO_ID = "DEFAULT_VIDEO_ID";
    public static String DEFAULT_VIDEO_URL = "DEFAULT_VIDEO_URL";
    public static String DEFAULT_VIDEO_COVER = "DEFAULT_VIDEO_COVER";
    public static String DEFAULT_SOUND_NAME = "DEFAULT_SOUND_NAME";
    public static String DEFAULT_SOUND_URL = "DEFAULT_SOUND_URL";
    public static String DEFAULT_SOUND_PLAY = "DEFAULT_SOUND_PLAY";
    public static String CONTACTS_JSON = "contact_infos";
    public static String SHARE_CODE = "SHARE_CODE";
    public static String CALLING_BG = "CALLING_BG";
    public static String APP_PERMISSION = "appPermission";
    public static String LOCKED_SHOW_PERMISSION = "LOCKED_SHOW_PERMISSION";
    public static String APP_PERMISSION_CALL_NOT= "callNot";
    public static String APP_PERMISSION_FRONT_DISPLAY= "frontDisplay";
    public static String APP_PERMISSION_SYS_SET = "sysSet";//系统设置权限
    public static String UP_FLOW_PERMISSION = "UP_FLOW_PERMISSION";
    public static String AUTO_START_PERMISSION = "AUTO_START_PERMISSION";
    /**
     * Eight numbered keys; the number is part of the text, so each step needs its own distinct
     * string.
     */
    public static String GUIDE_TRANSPARENT_1 = "GUIDE_TRANSPARENT_1";
    public static String GUIDE_TRANSPARENT_2 = "GUIDE_TRANSPARENT_2";
    public static String GUIDE_TRANSPARENT_3 = "GUIDE_TRANSPARENT_3";
    public static String GUIDE_TRANSPARENT_4 = "GUIDE_TRANSPARENT_4";
    public static String GUIDE_TRANSPARENT_5 = "GUIDE_TRANSPARENT_5";
    public static String GUIDE_TRANSPARENT_6 = "GUIDE_TRANSPARENT_6";
    public static String GUIDE_TRANSPARENT_7 = "GUIDE_TRANSPARENT_7";
    public static String GUIDE_TRANSPARENT_8 = "GUIDE_TRANSPARENT_8";
    public static String SP_KEY_FIRST_SET_FILEPATH = "SP_KEY_FIRST_SET_FILEPATH";
    public static String SP_EXPORT_FILE = "SP_EXPORT_FILE";
    /**
     * Short codes stored as plain, non-final strings; assigning, say, FinalData.l501 a new code
     * changes what every later reader gets.
     */
    public static String l501= "l501";
    public static String l502= "l502";
    public static String fv501= "fv501";
    public static String dv501= "dv501";
    public static String dv502= "dv502";
    public static String rv501= "rv501";
    public static String l503= "l503";
    public static String l505= "l505";
    public static String l506= "l506";
    public static String l504= "l504";
    public static String t501= "t501";
    public static String l601= "l601";
    public static String fv601= "fv601";
    public static String dv601= "dv601";
    public static String dv602= "dv602";
    public static String rv601= "rv601";
    public static String l604= "l604";
    public static String l605= "l605";
    public static String l606= "l606";
    public static String l801= "l801";
    public static String t601= "t601";
    public static String rv701= "rv701";
    public static String l701= "l701";
    public static String l702= "l702";
    public static String l703= "l703";
    public static String l704= "l704";
    public static String t201= "t201";
    public static String t202= "t202";
    public static String fv201= "fv201";
    public static String fv202= "fv202";
    public static String l102= "l102";
    public static String l103= "l103";
    public static String l901= "l901";
    public static String l1001= "l1001";
    public static String SHOW_COLLECTION = "SHOW_COLLECTION";
    public static String  SHOW_DEFAULT_SET = "SHOW_DEFAULT_SET";
    public static String VIDEO_LIST_DATA_PREVIEW = "VIDEO_LIST_DATA_PREVIEW";
    public static String WALLPAGER_LIST_DATA_PREVIEW = "WALLPAGER_LIST_DATA_PREVIEW";


    /**
     * volatile so that under double-checked locking a thread that sees a non-null reference also
     * sees a fully built object.
     */
    private static volatile FinalData instance = null;

    /**
     * Checks twice: the outer test skips locking once the object exists, and the inner test inside
     * the lock stops two threads that both saw null from each creating one.
     */
    public static FinalData getInstance() {
        if (instance == null) {
            synchronized (FinalData.class) {
                if (instance == null) {
                    instance = new FinalData();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an object of this class.
     */
    private FinalData() {
        super();


    }

}

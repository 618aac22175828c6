/*
 * Collects the event id strings the app reports to analytics and sends each report to one of two
 * sinks. The constants hold the exact ids that are sent, while field names often add a prefix such
 * as v2_ or page_ that the value lacks. The onEvent overloads log the id and pass it, with an
 * optional map of string properties, to the Umeng MobclickAgent using the application-wide context
 * from SApplication. The onEventSelf overloads send the id to QBReporter.onTrace instead. All
 * members are static and keep no state, and each method catches any Exception, so a failing report
 * never reaches the caller.
 */
package com.quateno.utils;

import android.content.Context;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.logutil.DebugLog;
import com.qb.report.QBReporter;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Needs no instance: every field and method is static, so callers go through the class name.
 */
public class Utils_Event {

    /**
     * No method in this class reads these page keys, and their values differ from their field
     * names, for example PAGE_NEW holds "newbie". Callers must pass the value, not the name.
     */
    public static final String PAGE_MY = "my";
    public static final String PAGE_SET_SHOW = "set_show";
    public static final String PAGE_NEW = "newbie";

    //应用主页 general
    public static final String v2_home_tab_click = "home_tab_click";//首页按钮点击
    public static final String v2_my_tab_click = "my_tab_click";//我的页按钮点击
    public static final String v2_set_as_default_click = "set_as_default_click";//设置为默认 点击设为默认
    public static final String v2_category_bell_click = "category_bell_click";//点击分类页铃声
    public static final String v2_category_bell_successfully_set = "category_bell_successfully_set";//点击并成功设置分类页铃声（接通/挂断）
    public static final String v2_category_image_click = "category_image_click";//点击分类页图像
    public static final String v2_category_image_successfully_set = "category_image_successfully_set";//分类页图像设置成功（接通/挂断）
    public static final String v2_bell_tab_click = "bell_tab_click";//铃声页按钮点击（仅进入APP主页后）
    public static final String v2_image_tab_click = "image_tab_click";//图像页按钮点击（仅进入APP主页后）

    //推荐视频页
    public static final String v2_recommand_ldx_click = "recommand_ldx_click";//点击推荐页流动影像
    public static final String v2_recommand_ldx_successfully_set = "recommand_ldx_successfully_set";//点击推荐页流动影像并成功设置
    public static final String v2_recommand_bell_click = "recommand_bell_click";//	点击推荐页铃声
    public static final String v2_recommand_bell_successfully_set = "recommand_bell_successfully_set";//点击推荐页铃声并成功设置
    public static final String v2_recommand_image_click = "recommand_image_click";//点击推荐页图像
    public static final String v2_recommand_image_successfully_set = "recommand_image_successfully_set";//点击推荐页图像并成功设置
    public static final String v2_recommand_switch_video_to_guide_show = "recommand_switch_video_to_guide_show";//推荐页右起第二个引导页面显示
    public static final String v2_recommand_n_ldx_click_guide_show = "recommand_n_ldx_click_guide_show";//点击非推荐页面流动影像后显示的彩色引导页面
    public static final String v2_recommand_n_ldx_click_guide_click = "recommand_n_ldx_click_guide_click";//彩色引导页面-点击继续，建议给来电铃声设置视频
    public static final String v2_recommand_category_click_guide_click = "recommand_category_click_guide_click";//左下角有一行提示，点击去看看
    public static final String v2_recommand_ldx_newbie_show = "recommand_ldx_newbie_show";//新用户进入时，弹出彩色引导页面，强制引导用户设置为来电铃声 （新用户有传值1，老用户传值0）
    public static final String v2_recommand_ldx_newbie_click = "recommand_ldx_newbie_click";//新用户强制引导设置来电铃声的引导  点击我知道了
    public static final String v2_recommand_tab_click = "recommand_tab_click";//推荐页按钮点击（仅进入APP主页后）

    //分类视频列表页
    public static final String v2_category_ldx_click = "category_ldx_click";//点击分类页流动影像
    public static final String v2_category_ldx_successfully_set = "category_ldx_successfully_set";//点击分类页流动影像并成功设置
    public static final String v2_category_tab_click = "category_tab_click";//点击推荐页分类
    public static final String v2_video_category_tab_click = "video_category_tab_click";//点击分类列表页中的分类
    public static final String v2_category_video_click = "category_video_click";//点击进入视频播放页
    public static final String v2_category_video_switch = "category_video_switch";//点击分类视频切换
    public static final String v2_category_video_play_finish = "category_video_play_finish";//分类视频播放中途退出
    public static final String v2_category_video_play_complete = "category_video_play_complete";//分类视频播放完成
    public static final String v2_category_video_play_back_click = "category_video_play_back_click";//分类视频播放页返回点击
    public static final String v2_video_list_pull = "video_list_pull";//视频列表页下拉刷新

    /**
     * Page ids are the field name without its leading page_ prefix, so page_home_page sends
     * "home_page" and page_recommand_page sends "recommand_page".
     */
    public static final String page_home_page = "home_page";
    public static final String page_video_category_page = "video_category_page";
    public static final String page_category_video_play_page = "category_video_play_page";
    public static final String page_recommand_page = "recommand_page";


    //权限引导页面
    public static final String v2_permissions_open_the_success = "permissions_open_the_success";//自动打开权限成功
    public static final String v2_auxiliarytool_open_the_success = "auxiliarytool_open_the_success";//通过无障碍打开权限成功

    /**
     * Kept outside the group headings but follows the same v2_ rule, reporting "ttldx_click".
     */
    public static final String v2_ttldx_click = "ttldx_click";//点击通讯录流动影像
    //用户行为
    public static final String v2_recommand_video_switch = "recommand_video_switch";//点击推荐页视频切换
    public static final String v2_recommand_video_play = "recommand_video_play";//分类视频播放中途退出
    public static final String v2_recommand_video_complete = "recommand_video_complete";//分类视频播放完成
    public static final String v2_recommand_set_ldx_countdown = "recommand_set_ldx_countdown";//推荐页设置流动影像倒计时

    /**
     * Counterpart of v2_recommand_set_ldx_countdown. Only the first word differs, so the recommend
     * and category countdowns report separately.
     */
    public static final String v2_category_set_ldx_countdown = "category_set_ldx_countdown";//分类页设置流动影像倒计时


    /**
     * Start-page and policy ids also drop v2_. Note that v2_private_policy_argee_click sends the
     * spelling "argee", so any code matching on it must use that exact string.
     */
    public static final String v2_start_page_show = "start_page_show"; //启动页展示
    public static final String v2_start_page_end_show = "start_page_end_show"; //启动页结束展示
    public static final String v2_user_agreement_click = "user_agreement_click"; //点击用户协议
    public static final String v2_private_policy_click = "private_policy_click";//点击隐私政策
    public static final String v2_private_policy_argee_click = "private_policy_argee_click";//同意隐私政策
    public static final String v2_private_policy_popup = "private_policy_popup";//隐私政策弹窗

    /**
     * Unlike the ids around it, the value of event_pro_play_time differs from the field's suffix:
     * it sends "played_time", not "play_time".
     */
    public static final String event_pro_video_id = "video_id";
    public static final String event_pro_play_time = "played_time";
    //默认应用
    public static final String page_default_application_call_page = "default_application_call_page";
    public static final String sfthldxlstc_button_cancel = "sfthldxlstc_button_cancel";
    public static final String sfthldxlstc_button_determine = "sfthldxlstc_button_determine";

    //权限开启
    public static final String page_permission_to_open_page = "permission_to_open_page";

    /**
     * Ids in this block begin with either permissions_ or permissionpage_, and the two prefixes
     * are not interchangeable: each reports exactly its own string.
     */
    public static final String permissions_fhqrtc_button_continueto = "permissions_fhqrtc_button_continueto";//返回引导弹框---点击继续
    public static final String permissions_fhqrtc_button_shutdown = "permissions_fhqrtc_button_shutdown"; //返回引导弹框---点击关闭
    public static final String permissions_zdkqsbtc_button_cancel = "permissions_zdkqsbtc_button_cancel"; //自动开启失败---点击取消
    public static final String permissions_zdkqsbtc_button_manuallyopen = "permissions_zdkqsbtc_button_manuallyopen";//自动开启失败-----点击手动开启
    public static final String permissions_auto_switch_failure = "permissions_auto_switch_failure";//引导弹框---自动开启时失败
    public static final String permissions_zdkqsbtc_button_manuallyopen_success = "permissions_zdkqsbtc_button_manuallyopen_success";//自动开启失败引导弹框---手动开启成功
    public static final String permissionpage_view = "permissionpage_view";//权限界面-引导开启界面
    /**
     * The vivo_ ids carry no page or permissions prefix, so they stay apart from the
     * permissionpage_ ids for similar switches, such as permissionpage_xgsjls_turnon versus
     * vivo_xgsjls_turn_on.
     */
    public static final String vivo_open_access_view = "vivo_open_access_view";//vivo全局开启权限服务-引导弹窗
    public static final String vivo_open_access_shut = "vivo_open_access_shut";//vivo全局开启权限服务-关闭
    public static final String vivo_xfc_turn_on = "vivo_xfc_turn_on";//vivo-悬浮窗-开关开启
    public static final String vivo_spxs_turn_on = "vivo_spxs_turn_on";//vivo-后台弹出界面-开关开启

    /**
     * turnon and unopened variants exist for the same switch, for example
     * permissionpage_spxstc_turnon and permissionpage_spxstc_unopened, and each outcome is
     * reported under its own id.
     */
    public static final String permissionpage_dqldtz_turnon = "permissionpage_dqldtz_turnon";//当前来电铃声开关开启
    public static final String permissionpage_spxs_turnon = "permissionpage_spxs_turnon";//视频悬浮开关开启
    public static final String permissionpage_spxstc_unopened = "permissionpage_spxstc_unopened";//视频悬浮手动开启
    public static final String permissionpage_httcjmqx_turnon = "permissionpage_httcjmqx_turnon";//后台弹出界面界面开关开启
    public static final String permissionpage_httcjmqxtc_turnon = "permissionpage_httcjmqxtc_turnon";//后台弹出界面界面开关开启功能提醒
    public static final String permissionpage_httcjmqxtc_unopened = "permissionpage_httcjmqxtc_unopened";//后台弹出界面界面未开启弹窗
    public static final String permissionpage_spxstc_turnon = "permissionpage_spxstc_turnon";//视频悬浮开关开启功能提醒
    public static final String permissionpage_fzgj_turnon = "permissionpage_fzgj_turnon";//辅助工具开关开启-跳转三步引导页
    public static final String auxiliarytool_page = "auxiliarytool_page";//辅助工具服务-三步引导页
    public static final String auxiliarytool_page_button_ok = "auxiliarytool_page_button_ok";//辅助工具服务-点击返回
    public static final String permissionpage_button_manuallyopen = "permissionpage_button_manuallyopen";//手动开启-跳转到引导弹窗
    public static final String permissionpage_zsldx_turnon = "permissionpage_zsldx_turnon";//展示流动影像开关开启
    public static final String permissionpage_xgsjls_turnon = "permissionpage_xgsjls_turnon";//修改时间流速开关开启
    public static final String vivo_ldtz_turn_on = "vivo_ldtz_turn_on";//vivo历史弹托开关开启
    public static final String vivo_httcjm_turn_on = "vivo_httcjm_turn_on";//vivo后台弹出界面开关开启
    public static final String vivo_xgsjls_turn_on = "vivo_xgsjls_turn_on";//vivo修改时间流速开关开启

    //设置权限倒计时事件
    /**
     * 设置权限倒计时弹窗
     */
    public static final String permissionpage_button_return = "permissionpage_button_return";//返回按钮
    /**
     * Together with permissionpage_button_return above, these values repeat their field names
     * exactly, with no prefix removed.
     */
    public static final String permissionpage_button_auto_switch = "permissionpage_button_auto_switch"; //自动开启按键
    public static final String permissionpage_button_auto_switch_success = "permissionpage_button_auto_switch_success";//自动开启成功


    /**
     * Bare ids with no page prefix. They are sent as written, like every other constant here.
     */
    public static final String new_open_view = "new_open_view";
    public static final String new_open_end = "new_open_end";
    /**
     * Holds the same string as auxiliarytool_page, so reports through either field are
     * indistinguishable.
     */
    public static final String page_auxiliarytool_page = "auxiliarytool_page";

    //新手权限引导界面
    public static final String newbie_permissions_button_manuallyopen = "newbie_permissions_button_manuallyopen";//手动开启
    public static final String newbie_permissions_button_return = "newbie_permissions_button_return";//关闭
    public static final String newbie_permissions_button_auto_switch = "newbie_permissions_button_auto_switch";//自动开启
    public static final String newbie_permissions_auto_switch_success = "newbie_permissions_auto_switch_success";//自动开启成功
    public static final String newbie_permissions_auto_switch_failure = "newbie_permissions_auto_switch_failure";//自动开启失败
    public static final String newbie_permissions_zdkqsbtc_button_cancel = "newbie_permissions_zdkqsbtc_button_cancel";//手动开启界面取消
    public static final String newbie_permissions_fhqrtc_button_shutdown = "newbie_permissions_fhqrtc_button_shutdown";//退出弹窗点击关闭
    public static final String newbie_permissions_fhqrtc_button_continueto = "newbie_permissions_fhqrtc_button_continueto";//退出弹窗点击继续
    public static final String newbie_permissions_zdkqsbtc_button_manuallyopen_success = "newbie_permissions_zdkqsbtc_button_manuallyopen_success";//自动开启失败手动开启成功
    public static final String newbie_permissions_zdkqsbtc_button_manuallyopen = "newbie_permissions_zdkqsbtc_button_manuallyopen";//自动开启失败手动开启

    public static final String fullscreen_video_to_guide_show = "fullscreen_video_to_guide_show";//全屏视频播放
    /**
     * Holds the same string as v2_recommand_switch_video_to_guide_show, so either field reports
     * one identical id.
     */
    public static final String recommand_switch_video_to_guide_show = "recommand_switch_video_to_guide_show";

    /**
     * The _fv and _t suffixes split each back action into two ids. For example,
     * wallpaper_back_show_fv and wallpaper_back_show_t are counted separately.
     */
    public static final String wallpaper_back_skip_fv = "wallpaper_back_skip_fv";//图片预览保存界面
    public static final String wallpaper_back_show_fv = "wallpaper_back_show_fv";//图片预览分享界面
    public static final String wallpaper_back_quit_fv = "wallpaper_back_quit_fv";//图片预览退出界面
    public static final String wallpaper_back_show_t = "wallpaper_back_show_t";//铃声预览分享界面

    public static final String wallpaper_back_quit_t = "wallpaper_back_quit_t";//铃声预览退出界面


    public static final String contactperson_show_button_select_replace = "contactperson_show_button_select_replace";//通信录列表设置图片

    /**
     * The _completed id is a separate event from the button id, so a full set-alarm flow that
     * reports both produces two ids.
     */
    public static final String alarmclock2_button_set_alarmclock = "alarmclock2_button_set_alarmclock";//设置闹钟
    public static final String alarmclock2_button_set_alarmclock_completed = "alarmclock2_button_set_alarmclock_completed";//确认闹钟设置


    /**
     * The values repeat their field names exactly, with no prefix removed.
     */
    public static final String exclusive_ring_completed = "exclusive_ring_completed";//视频全屏设置铃声
    public static final String exclusive_show_completed = "exclusive_show_completed";//视频全屏设置图片


    /**
     * The start-page and lifecycle ids below repeat their field names as values. Both lifecycle
     * ids, back_to_background and quit_app, are plain strings with no page prefix.
     */
    public static final String startpage_button_agree = "startpage_button_agree";//说明弹窗同意
    public static final String startpage_button_disagree = "startpage_button_disagree";//说明弹窗不同意
    public static final String button_user_agreement = "button_user_agreement";//用户协议
    public static final String button_privacy_policy = "button_privacy_policy";//隐私政策
    public static final String privacy_policy_view = "privacy_policy_view";
    public static final String start_page_time = "start_page_time";
    public static final String power_on = "power_on";//开机事件
    public static final String back_to_background = "back_to_background";//返回至后台
    public static final String quit_app = "quit_app";//退出应用

    /**
     * The two fields share a prefix but carry different values, so each button reports its own id.
     */
    public static final String sqcwmrdhyy_button_set_default = "sqcwmrdhyy_button_set_default";//申请成为默认电话应用
    public static final String sqcwmrdhyy_button_ttldx = "sqcwmrdhyy_button_ttldx";//申请成为默认电话应用

    //联系人访问
    public static final String contactpermissions_button_prohibit = "contactpermissions_button_prohibit";//联系人自启-禁止
    public static final String contactpermissions_button_allow = "contactpermissions_button_allow";//联系人自启-允许
    //存储权限
    public static final String storagepermissions_button_prohibit = "storagepermissions_button_prohibit";//存储权限自启-禁止
    public static final String storagepermissions_button_allow = "storagepermissions_button_allow";//存储权限自启-允许
    //全屏壁纸界面
    public static final String fullscreen_wallpaper_switch = "fullscreen_wallpaper_switch";//全屏壁纸-切换图片
    public static final String fullscreen_wallpaper_return = "fullscreen_wallpaper_return";//全屏壁纸-返回按钮

    //权限引导界面（空页面）
    public static final String permission_to_open_page = "permission_to_open_page";

    /**
     * These three ids differ only in their last word (quit, complete, play), so each playback
     * outcome is counted separately.
     */
    public static final String fullscreen_video_quit = "fullscreen_video_quit";//全屏视频播放
    public static final String fullscreen_video_complete = "fullscreen_video_complete";//全屏视频播放
    public static final String fullscreen_video_play = "fullscreen_video_play";//全屏视频播放

    /**
     * The designatedcontact ids end in _determine, which keeps them apart from the home0 and
     * timeout designatedcontact ids below.
     */
    public static final String end_calls_view = "end_calls_view";//挂断弹窗
    public static final String set_ring2_designatedcontact_determine = "set_ring2_designatedcontact_determine"; //设置电话铃声的指定联系人-确定
    public static final String set_show2_designatedcontact_determine = "set_show2_designatedcontact_determine";//设置电话图像的指定联系人-确定


    /**
     * The values repeat their field names exactly, so set_show_all and set_show_all_test report as
     * two different events.
     */
    public static final String home_test_view = "home_test_view";
    public static final String set_show_all = "set_show_all";
    public static final String set_show_all_test = "set_show_all_test";

    /**
     * Ids follow screen_button_action, with _completed added for the success step. For example,
     * home0_button_set_ring is followed by home0_button_set_ring_completed, and the 2 variants
     * such as home0_button_set_ring2 form a third id.
     */
    public static final String home0_view = "home0_view";//首页
    public static final String home0_button_set_ring = "home0_button_set_ring";//设置来电铃声
    public static final String home0_button_set_ring2 = "home0_button_set_ring2";//设置来电铃声(替换弹窗
    public static final String home0_button_set_ring2_designatedcontact = "home0_button_set_ring2_designatedcontact";//指定联系人替换弹窗
    public static final String home0_button_set_ring_completed = "home0_button_set_ring_completed";//设置来电铃声-完成
    public static final String home0_new_button_no_set_show = "home0_new_button_no_set_show";//图文引导-暂不设置
    public static final String home0_new_button_set_show = "home0_new_button_set_show";//图文引导-点击设置
    public static final String home0_new_button_set_show_completed = "home0_new_button_set_show_completed";//图文引导-完成设置
    public static final String home0_button_set_show = "home0_button_set_show";//设置来电图像
    public static final String home0_button_set_show2 = "home0_button_set_show2";//设置来电图像(替换弹窗)
    public static final String home0_button_set_show2_designatedcontact = "home0_button_set_show2_designatedcontact";//指定联系人弹窗
    public static final String home0_button_set_show_setting = "home0_button_set_show_setting";//设置界面
    public static final String home0_button_set_show_test = "home0_button_set_show_test"; //查看流动影像测试
    public static final String home0_button_set_show_completed = "home0_button_set_show_completed";//设置来电图像-完成
    public static final String home0_button_show_collect = "home0_button_show_collect";
    public static final String home0_button_set_wallpaper = "home0_button_set_wallpaper";//设置壁纸
    public static final String home0_button_set_wallpaper_completed = "home0_button_set_wallpaper_completed";//设置壁纸成功
    public static final String home0_button_more = "home0_button_more";//更多
    public static final String home0_button_share = "home0_button_share";//分享
    public static final String home0_share2_button_friend = "home0_share2_button_friend";
    public static final String home0_share2_button_friends = "home0_share2_button_friends";
    public static final String home0_button_tab = "home0_button_tab";//TAB
    public static final String home0_recommend_video_view = "home0_recommend_video_view";//分享
    public static final String home0_recommend_video_switch = "home0_recommend_video_switch";//进入推荐视频页面右滑视频切换
    /**
     * Belongs to the page ids despite its position: the page_ prefix is dropped, so it sends
     * "start_page".
     */
    public static final String page_start_page = "start_page";//进入推荐视频页面右滑视频切换
    public static final String home0_set_ldx_show_rv = "home0_set_ldx_show_rv";//流动影像播放完成
    public static final String home0_set_ldx_rv_quit = "home0_set_ldx_rv_quit";//流动影像播放完成
    public static final String home0_set_ldx_show_countdown = "home0_set_ldx_show_countdown";//流动影像播放完成
    /**
     * The home2 ids keep the screen_button_action pattern, with
     * home2_button_set_alarmclock_completed marking the success step of
     * home2_button_set_alarmclock.
     */
    public static final String home2_view = "home2_view";///首页
    public static final String home2_button_set_alarmclock = "home2_button_set_alarmclock";//设置来电闹钟
    public static final String home2_button_set_alarmclock_completed = "home2_button_set_alarmclock_completed";//设置来电闹钟完成
    public static final String home2_button_ring_sort = "home2_button_ring_sort";//通话铃声分类
    public static final String home2_button_show_sort = "home2_button_show_sort";//通话图像分类
    public static final String home2_button_music_collect = "home2_button_music_collect";//首页音乐收藏
    public static final String home2_click_video = "home2_click_video";//首页音乐收藏
    public static final String home2_button_ring_icon = "home2_button_ring_icon";//铃声闹钟图片
    public static final String home2_button_colorring_icon = "home2_button_colorring_icon";//彩铃图片点击
    public static final String home2_button_alarmclock_icon = "home2_button_alarmclock_icon";
    public static final String home2_turn_the_page = "home2_turn_the_page";//首页滑动切换
    /**
     * The home3 ids are distinct from the home0 ids for the same actions, for example
     * home3_button_set_ring versus home0_button_set_ring, so each screen is counted apart.
     */
    public static final String home3_view = "home3_view";///首页
    public static final String home3_button_set_ring = "home3_button_set_ring";//设置来电铃声
    public static final String home3_button_set_ring_completed = "home3_button_set_ring_completed";//设置来电铃声完成
    public static final String home3_button_set_colorring = "home3_button_set_colorring";//设置彩铃

    /**
     * Values repeat their field names, except my_button_tab on the following lines.
     */
    public static final String my_view = "my_view";///首页
    public static final String my_button_my_collection = "my_button_my_collection";//我的收藏
    public static final String my_button_current_show = "my_button_current_show";//当前图像
    public static final String my_button_feedback = "my_button_feedback";//意见反馈
    public static final String my_button_about_us = "my_button_about_us";//关于我们
    /**
     * Its value is "ring_button_tab", the same string as ring_button_tab, so a report through
     * either field arrives as one id.
     */
    public static final String my_button_tab = "ring_button_tab";//tab底部按钮
    public static final String my_button_repair_tool = "my_button_repair_tool";//维修工具


    /**
     * The set id and its _completed id are sent as separate events, so a finished setting reports
     * both.
     */
    public static final String ring2_view = "ring2_view";//铃声列表界面
    public static final String ring2_button_set_ring = "ring2_button_set_ring";//设置来电铃声
    public static final String ring2_button_set_ring_completed = "ring2_button_set_ring_completed";//设置来电铃声
    public static final String ring2_button_music_collect = "ring2_button_music_collect";//音乐收藏


    /**
     * The alarmclock2 music-collect id is distinct from the ring2 and home2 music-collect ids, so
     * each list counts its own collections.
     */
    public static final String alarmclock2_view = "alarmclock2_view";//闹钟列表界面
    public static final String alarmclock2_button_music_collect = "alarmclock2_button_music_collect";//音乐收藏


    /**
     * The values repeat their field names exactly, with no prefix removed.
     */
    public static final String current_show_button_set_view = "current_show_button_set_view";//图像列表界面
    public static final String contactperson_ring_button_select_replace = "contactperson_ring_button_select_replace";//图像列表界面设置来电图像


    /**
     * The two current_show_default ids differ only in show versus ring, so replacements of each
     * default report separately.
     */
    public static final String feedback_button_submit = "feedback_button_submit";
    public static final String current_show_default_show_button_replace = "current_show_default_show_button_replace";
    public static final String current_show_default_ring_button_replace = "current_show_default_ring_button_replace";


    /**
     * Like the other set ids, the wallpaper set action and its _completed step are two separate
     * events.
     */
    public static final String fullscreen_button_set_wallpaper = "fullscreen_button_set_wallpaper";//全屏预览壁纸界面
    public static final String fullscreen_button_set_wallpaper_completed = "fullscreen_button_set_wallpaper_completed";//全屏预览壁纸界面完成 --测试
    public static final String wallpaper_button_sort = "wallpaper_button_sort";
    public static final String wallpaper_view = "wallpaper_view";//壁纸界面
    public static final String wallpaper_button_tab = "wallpaper_button_tab";//tab按钮
    public static final String wallpaper_button_more = "wallpaper_button_more";//tab按钮
    public static final String wallpaper_turn_the_page = "wallpaper_turn_the_page";//tab按钮
    public static final String wallpaper_click_wallpaper = "wallpaper_click_wallpaper";//点击壁纸

    /**
     * ring_button_tab has the same value as my_button_tab above, so both fields report one id.
     */
    public static final String ring_turn_the_page = "ring_turn_the_page";//tab按钮
    public static final String ring_button_tab = "ring_button_tab";//tab按钮
    public static final String ring_button_more = "ring_button_more";//tab按钮

    /**
     * The three about-us ids differ only in their last word, so each button is counted separately.
     */
    public static final String about_us_button_user = "about_us_button_user";
    public static final String about_us_button_privacy = "about_us_button_privacy";
    public static final String about_us_button_update = "about_us_button_update";

    /**
     * The _fv and _t suffixes split each back action into separate ids, matching the
     * wallpaper_back ids above but under a fullscreen_video_ prefix.
     */
    public static final String fullscreen_video_switch = "fullscreen_video_switch";//全屏视频界面切换
    public static final String fullscreen_video_back_show_fv = "fullscreen_video_back_show_fv";//全屏视频界面切换
    public static final String fullscreen_video_back_quit_fv = "fullscreen_video_back_quit_fv";//全屏视频界面切换
    public static final String fullscreen_video_back_skip_fv = "fullscreen_video_back_skip_fv";//全屏视频界面切换
    public static final String fullscreen_video_back_show_t = "fullscreen_video_back_show_t";//全屏视频界面切换
    public static final String fullscreen_video_back_quit_t = "fullscreen_video_back_quit_t";//全屏视频界面切换

    /**
     * The timeout set flow mirrors home0: a button id, a 2 variant, a designatedcontact variant,
     * and a _completed id, all sent as written.
     */
    public static final String timeout_button_set_show = "timeout_button_set_show";//超时出现弹窗
    public static final String timeout_button_set_show2 = "timeout_button_set_show2";//超时出现弹窗(替换提示)
    public static final String timeout_button_set_show2_designatedcontact = "timeout_button_set_show2_designatedcontact";//指定联系人替换提示弹窗
    public static final String timeout_button_set_show_setting = "timeout_button_set_show_setting";//超时出现弹窗
    public static final String timeout_button_set_show_completed = "timeout_button_set_show_completed";//超时设置图片成功
    public static final String timeout_button_preview = "timeout_button_preview";//超时图片预览

    //升级弹窗
    public static final String forced_to_upgrade_view = "forced_to_upgrade_view";//打点
    public static final String unforced_upgrade_view = "unforced_upgrade_view"; //打点
    public static final String forced_to_upgrade_button_upgrade = "forced_to_upgrade_button_upgrade"; //强制更新-升级
    public static final String unforced_upgrade_button_upgrade = "unforced_upgrade_button_upgrade"; //非强制更新-升级
    public static final String unforced_upgrade_button_not_to_upgrade = "unforced_upgrade_button_not_to_upgrade"; //非强制更新-暂不更新

    /**
     * The Context argument is never read. The call forwards to the two-argument overload, which
     * always uses SApplication.getContext(), so passing an Activity, a service or null gives the
     * same report.
     */
    public static void onEvent(Context context, String st, Map<String, String> map) {
        onEvent(st, map);
    }

    /**
     * The Context is ignored here too, and the call reaches the single-argument overload, which
     * sends only the id.
     */
    public static void onEvent(Context context, String st) {
        onEvent(st);
    }

    /**
     * Logs the id at error level under tag dj before sending, so the log line appears even if the
     * send then throws. The map goes to MobclickAgent unchanged, together with the application
     * context.
     */
    public static void onEvent(String st, Map<String, String> map) {
        // The try covers both the log and the send, so any Exception from either is printed to
        // standard error and the method returns normally, keeping analytics from interrupting the
        // caller's flow.
        try {
            DebugLog.e("dj", st);
            MobclickAgent.onEvent(SApplication.getContext(), st, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the map overload, but it reports only the id, with no properties.
     */
    public static void onEvent(String st) {
        try {
            DebugLog.e("dj", st);
            MobclickAgent.onEvent(SApplication.getContext(), st);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports to QBReporter first and logs under tag SelfEvent second, the reverse of onEvent.
     * When onTrace throws, the log line is skipped and only the stack trace is printed. Nothing is
     * sent to MobclickAgent from here, so an event meant for both sinks needs separate onEvent and
     * onEventSelf calls.
     */
    public static void onEventSelf(String event_id, Map<String, String> map) {
        try {
            QBReporter.onTrace(event_id, map);
            DebugLog.e("SelfEvent", event_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id-only variant of onEventSelf, with the same send-then-log order and the same catch of
     * any Exception.
     */
    public static void onEventSelf(String event_id) {
        try {
            QBReporter.onTrace(event_id);
            DebugLog.e("SelfEvent", event_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

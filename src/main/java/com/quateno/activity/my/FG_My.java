/*
 * Builds the user's profile tab. Each time it resumes or becomes visible again, it logs a view
 * event, asks the server for the collection count and reads from the local database how many
 * contacts have a custom show, then writes both into bound text views. initView fills placeholder
 * text first, so the counters read 0 until the asynchronous results arrive. When ads are switched
 * on, one native express ad is requested per activity creation and rendered into the ad container.
 * Clicks on the tiles each log an event and then open another screen.
 */
package com.quateno.activity.my;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_Common;
import com.common.android.library_common.util_common.Utils_Pix;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.dewu.cjldx.R;
import com.quateno.activity.FG_Tab;
import com.quateno.activity.my.show.FG_Current_PhoneShow;
import com.quateno.activity.ring.FG_CollectRingOrShow;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.db.QuatenoDatabase;
import com.quateno.db.impl.ContactInfoImpl;
import com.quateno.db.impl.IContactImpl;
import com.quateno.ttldx.AppDataManager;
import com.quateno.ttldx.ad.SimpleNativeExpressAdListener;
import com.quateno.utils.Utils_Event;
import com.qb.adsdk.AdSdk;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * Tab fragment whose bound fields are filled by FG_My_ViewBinding when bindView runs in
 * onCreateView.
 */
public class FG_My extends FG_Tab {

    @BindView(R.id.tv_school_name)
    TextView mTvSchoolName;//学校名称
    @BindView(R.id.tv_show_title_1)
    TextView mTvShowTitle1;//当前来电秀
    @BindView(R.id.tv_show_title_2)
    TextView mTvShowTitle2;//已经改变N个联系人的来电秀
    @BindView(R.id.tv_look)
    TextView mTvLook;//查看我的来电秀
    @BindView(R.id.tv_collect_count)
    TextView mTvCollectCount;//收藏数量
    @BindView(R.id.ll_collect)
    LinearLayout mLlCollect;//点击收藏
    @BindView(R.id.ll_fixed_tool)
    LinearLayout mLlFixedTool;//点击权限检测
    @BindView(R.id.tv_version)
    TextView mTvVersion;

    @BindView(R.id.ll_aboutus)
    LinearLayout mLlAboutus;//点击了解更多
    @BindView(R.id.rl_ad_container)
    ViewGroup mAdContainer;//广告容器
    /**
     * Reassigned on every initData call from ContactInfoImpl.getInstance and used only for the
     * show count query.
     */
    private IContactImpl showImpl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = bindView(R.layout.fg_my, container);

        // addChildView may wrap the bound layout, and its return value replaces view, so the
        // wrapper is what this method returns.
        view = addChildView(view, "");
        initView();

        return view;
    }

    private void initView() {
        // Rectangle with a transparent fill, a color_05 stroke of 2.0 and a corner value of 15.0,
        // used as the outline of the look button.
        GradientDrawable gradientDrawable = Utils_Shape.getGradientDrawable(getActivity(), Utils_Shape.ShapeType.RECTANGLE,
                getResources().getColor(R.color.transparent),
                getResources().getColor(R.color.color_05),
                2.0F,
                15.0F);
        mTvLook.setBackgroundDrawable(gradientDrawable);

        mTvVersion.setText(getResources().getString(R.string.version_hint, Utils_Common.getVersionName(getActivity())));
        mTvShowTitle1.setText(getResources().getString(R.string.my_hint_6));
        // Starts the counter at 0 so the text is complete before readContactShowCount reports the
        // real number.
        mTvShowTitle2.setText(getResources().getString(R.string.my_hint_7, 0));
    }

    /**
     * Runs on every onResume and every time the fragment is shown after being hidden, so both
     * counters refresh each time the tab comes back; both results arrive asynchronously and may
     * land after the fragment has left the screen.
     */
    protected void initData() {
        Utils_Event.onEvent(getActivity(), "my_view");

        API_ServiceHome.videoCollection(getActivity(), new ProgressSubscriber<Integer>(getActivity()) {
            @Override
            protected void _onNext(Integer count) {

                try {
                    // A null count from the server is shown as "0" rather than "null".
                    mTvCollectCount.setText(count == null ? "0" : String.valueOf(count));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void _onError(BN_Exception error) {

                // Uses the application context, so the toast does not depend on this fragment
                // still being attached.
                ToastUtil.toast(SApplication.getContext(), error.getErrorDesc());

            }
        }, false, mLifeCycleEvents);

        try {
            // One catch covers both the database lookup and the query, so a failure here leaves
            // the placeholder count on screen.
            showImpl = ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(SApplication.getContext()));
            showImpl.readContactShowCount(new IContactImpl.ReadContactShowCountCallback() {
                @Override
                public void onShowLoaded(int count) {

                    try {
                        // getResources() throws if the fragment has been detached when the
                        // callback arrives; the catch keeps that from escaping the callback.
                        mTvShowTitle2.setText(getResources().getString(R.string.my_hint_7, count));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ad is loaded here rather than in initData, so it is requested once per activity
        // creation instead of on every resume.
        loadBannerAd();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched with show/hide does not get onResume, so this is the path that
        // refreshes data when the tab is shown again; hiding does nothing.
        if (!hidden) {
            initData();
        }
    }

    @Override
    protected void setMonSdkUsingReason(boolean using) {

    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * ll_feedback has no field in this class but is still routed to this handler.
     */
    @OnClick({R.id.tv_look, R.id.ll_collect, R.id.ll_fixed_tool, R.id.ll_aboutus, R.id.ll_feedback})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_collect: {//点击收藏

                Utils_Event.onEvent(getActivity(), "my_button_my_collection");
                startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_CollectRingOrShow.class.getName(), ""));
                break;
            }
            case R.id.ll_fixed_tool: {//点击权限检测

                Utils_Event.onEvent(getActivity(), "my_button_repair_tool");

                // The permission check opens in AC_PermissionCheck rather than the generic
                // container, with "my" handed to createBundle for the home page.
                startActivity(AC_PermissionCheck.createIntent(getActivity(), FG_PermissionCheckHomePage.class.getName(), "",
                        FG_PermissionCheckHomePage.createBundle("my")));

                break;
            }
            case R.id.ll_feedback: {//点击反馈

                Utils_Event.onEvent(getActivity(), "my_button_feedback");
                startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_Feedback.class.getName(), ""));

                break;
            }
            case R.id.tv_look: {//查看我的来电秀

                Utils_Event.onEvent(getActivity(), "my_button_current_show");

                startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_Current_PhoneShow.class.getName(), ""));

                break;
            }
            case R.id.ll_aboutus: {//点击了解更多

                Utils_Event.onEvent(getActivity(), "my_button_about_us");
                startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_Setting.class.getName(), ""));

                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns a two-element array: index 0 holds the general device id and index 1 the MAC. Both
     * stay null when context is null, and any entry not yet set stays null if a lookup throws,
     * because the exception is swallowed.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }

    /**
     * Keeps the last loaded ad referenced after it has been rendered.
     */
    private AdSdk.NativeExpressAd mNativeExpressAd;

    /**
     * 加载容器广告
     */
    private void loadBannerAd() {
        // With ads switched off, nothing is requested and the container keeps its layout state.
        if (AppDataManager.getInstance().isAdOpen()) {

            // 屏幕宽度（px）
            float screenWidth = UIUtil.getScreenWidth(getActivity());
            // 边距（px）
            float deviceWidth = Utils_Pix.dip2px(getActivity(), 12);
            // For example, on a 1080 px wide screen where 12 dp is 36 px, 1080 - 72 = 1008 px of
            // width remains, which is converted back to dp for the ad request.
            float expressViewWidth = Utils_Pix.px2dip(getActivity(), screenWidth - deviceWidth * 2);
            try {
                // Requests a single ad for the FinalData.l901 slot at the computed width.
                AdSdk.getInstance().loadNativeExpressAd(getActivity(), FinalData.l901, expressViewWidth, 1,
                        new SimpleNativeExpressAdListener() {
                            @Override
                            public void onAdLoad(List<AdSdk.NativeExpressAd> ad) {
                                // Only the first ad in the delivered list is kept and rendered
                                // into the container.
                                mNativeExpressAd = ad.get(0);
                                mNativeExpressAd.render(mAdContainer);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

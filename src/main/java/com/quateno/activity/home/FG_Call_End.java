/*
 * Shows the screen that follows a finished call. It displays the name, number and time strings and
 * a background image taken from its arguments, records a view event, and loads one native ad when
 * ads are switched on. The views are bound by FG_Call_End_ViewBinding inside bindView, so they
 * exist before initView uses them. The close button finishes the host if an AC_Main is still on
 * the activity stack and otherwise exits the process. The other button brings AC_Main to the
 * front.
 */
package com.quateno.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.ActivityMgr;
import com.common.android.library_common.util_common.Utils_Pix;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.common.android.library_imageloader.ImageLoaderFactory;
import com.dewu.cjldx.R;
import com.quateno.activity.AC_Main;
import com.quateno.activity.FG_Tab;
import com.quateno.ttldx.AppDataManager;
import com.quateno.ttldx.ad.SimpleNativeExpressAdListener;
import com.quateno.utils.Utils_Event;
import com.qb.adsdk.AdSdk;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class FG_Call_End extends FG_Tab{
    @BindView(R.id.iv_call_bg)
    ImageView mIvCallBg;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_to_mainpage)
    TextView mTvToMainpage;
    @BindView(R.id.fl_bg_root)
    FrameLayout mFlBgRoot;
    @BindView(R.id.rl_ad_container)
    ViewGroup mAdContainer;
    /**
     * These four fields are filled from the arguments in initView and stay null if a key is
     * missing.
     */
    protected String mBitmapUrl;
    protected String name;
    protected String phone;
    protected String phoneTime;
    @BindView(R.id.tv_phone_time)
    TextView tv_phone_time;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_name)
    TextView tv_name;
    private AdSdk.NativeExpressAd mNativeExpressAd;

    /**
     * The keys written here, including the lower-case "phonetime", must match those read in
     * initView.
     */
    public static Bundle createBundle(String bitmapUr, String name, String phone, String phoneTime) {
        Bundle bundle = new Bundle();
        bundle.putString("mBitmapUrl", bitmapUr);
        bundle.putString("name", name);
        bundle.putString("phone", phone);
        bundle.putString("phonetime", phoneTime);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // bindView inflates fg_call_end and fills the @BindView fields, so it has to come before
        // initView.
        View root = addChildView(bindView(R.layout.fg_call_end, container), "");
        initView();
        return root;
    }

    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBitmapUrl = bundle.getString("mBitmapUrl");
            name = bundle.getString("name");
            phone = bundle.getString("phone");
            phoneTime = bundle.getString("phonetime");
        }
        // The analytics event is sent each time the view is created, not once per call.
        Utils_Event.onEvent(SApplication.getContext(), "end_calls_view");
        //设置背景色
        GradientDrawable gradientFillBgDrawable = Utils_Shape.getGradientDrawable(getActivity(), Utils_Shape.ShapeType.RECTANGLE, getResources().getColor(R.color.color_05), getResources().getColor(R.color.color_05), 0, 20);
        mFlBgRoot.setBackgroundDrawable(gradientFillBgDrawable);
        // With no URL the default drawable is set directly; with a URL the same drawable is passed
        // to the loader as well.
        if (mBitmapUrl != null) {
            ImageLoaderFactory.getInstance().obtainImageLoader().loadImage(getActivity(), mBitmapUrl, mIvCallBg, R.drawable.icon_default_call_bg);
        } else {
            mIvCallBg.setImageResource(R.drawable.icon_default_call_bg);
        }
        // A missing argument gives setText(null), which leaves the TextView empty.
        tv_name.setText(name);
        tv_phone.setText(phone);
        tv_phone_time.setText(phoneTime);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ad request needs the host activity, so it waits until onActivityCreated.
        loadBannerAd();
    }

    @OnClick({R.id.iv_close, R.id.tv_to_mainpage})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                boolean isExistMainActivity = false;
                // Walks the ActivityMgr stack looking for any AC_Main instance.
                for (Activity activity : ActivityMgr.getInstance().getStack()) {
                    if (activity instanceof AC_Main) {
                        isExistMainActivity = true;
                        break;
                    }
                }
                if (isExistMainActivity) {
                    // The main screen is still underneath, so closing only this host is enough.
                    finishActivity();
                } else {
                    //应用完全退出
                    System.exit(0);
                    Process.killProcess(Process.myPid());
                }
                break;
            case R.id.tv_to_mainpage:
                //进入首页
                Intent intent = new Intent(getActivity(), AC_Main.class);
                // CLEAR_TOP with SINGLE_TOP reuses a running AC_Main and removes the activities
                // above it; NEW_TASK lets the start work even if no task holds AC_Main.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 加载广告
     */
    private void loadBannerAd() {
        // Nothing is requested when AppDataManager reports ads as off.
        if (AppDataManager.getInstance().isAdOpen()) {
            float screenWidth = UIUtil.getScreenWidth(getActivity());
            // The margin is 0 dp, so the ad width is the full screen width; for example, 1080 px
            // at density 3 gives 360 dp.
            float margin = Utils_Pix.dip2px(getActivity(), 0);
            float mExpressViewWidth = Utils_Pix.px2dip(getActivity(), (screenWidth - margin * 2));//像素转DP 宽度
            //请求
            try {
                // Requests one ad at that width in dp; the result comes back in onAdLoad.
                AdSdk.getInstance().loadNativeExpressAd(getActivity(), FinalData.l801, mExpressViewWidth, 1, new SimpleNativeExpressAdListener() {
                    @Override
                    public void onAdLoad(List<AdSdk.NativeExpressAd> ads) {
                        mNativeExpressAd = ads.get(0);
                        try {
                            // The container can be null after the view has been unbound, and in
                            // that case the ad is kept but not rendered.
                            if (mAdContainer != null) {
                                mNativeExpressAd.render(mAdContainer);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

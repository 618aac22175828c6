package com.quateno.ttldx.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.common.android.library_common.fragment.FG_Dialog_Base;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.Utils_Pix;
import com.dewu.cjldx.R;
import com.qb.adsdk.AdSdk;
import com.quateno.ttldx.AppDataManager;
import com.quateno.ttldx.ad.SimpleNativeExpressAdListener;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.util.List;

/**
 * "设置成功" popup after a ring, alarm, call show or wallpaper has been set, with a feed ad under
 * the text while ads are on. type is the content that was set: 1 call show, 2 ring, 3 wallpaper;
 * it picks the ad unit of that part of the app.
 */
public class FuncSetSuccessDialogFragment extends FG_Dialog_Base {
    protected static final String ARG_TYPE = "type";

    private AdSdk.NativeExpressAd mNativeExpressAd;
    private ViewGroup mAdContainer;

    public static FuncSetSuccessDialogFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        FuncSetSuccessDialogFragment fragment = new FuncSetSuccessDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The wallpaper page's form (it passes false). Nothing in its callers tells what the flag
     * switches, so the popup is the same as newInstance(type).
     */
    public static FuncSetSuccessDialogFragment newInstance(boolean flag, int type) {
        return newInstance(type);
    }

    /**
     * The success event often arrives while a system page covers the host (the live-wallpaper
     * chooser, the write-settings page) and its state is saved; the popup is added all the same.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transport = true;
    }

    @Override
    protected View dialogView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_set_success, null);
        ((TextView) view.findViewById(R.id.tv_hint)).setText(hintText());
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        String adUnit = adUnit();
        if (adUnit != null && AppDataManager.getInstance().isAdOpen()) {
            loadAd(adUnit, (ViewGroup) view.findViewById(R.id.rl_ad));
        }
        return view;
    }

    protected String hintText() {
        return "设置成功";
    }

    /**
     * The feed ad unit: l501 call show, l701 ring, l601 wallpaper; null for none.
     */
    protected String adUnit() {
        int type = getArguments().getInt(ARG_TYPE);
        return type == 1 ? FinalData.l501 : type == 2 ? FinalData.l701 : FinalData.l601;
    }

    private void loadAd(String adUnit, final ViewGroup rl_ad) {
        // Sized as the exit dialog's ad: the screen minus 63dp a side.
        float itemWidth = UIUtil.getScreenWidth(getActivity()) - Utils_Pix.dip2px(getActivity(), 63f) * 2.0F;
        mAdContainer = rl_ad;
        try {
            AdSdk.getInstance().loadNativeExpressAd(getActivity(), adUnit, Utils_Pix.px2dip(getActivity(), itemWidth), 1,
                    new SimpleNativeExpressAdListener() {
                        @Override
                        public void onAdLoad(List<AdSdk.NativeExpressAd> ads) {
                            AdSdk.NativeExpressAd ad = ads.get(0);
                            if (rl_ad != mAdContainer) {
                                ad.destroy();
                                return;
                            }
                            mNativeExpressAd = ad;
                            mNativeExpressAd.render(rl_ad);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        if (mNativeExpressAd != null) {
            mNativeExpressAd.destroy();
            mNativeExpressAd = null;
        }
        mAdContainer = null;
        super.onDestroyView();
    }
}

/*
 * Wires the wallpaper home fragment's views to its fields and sends taps on the more icon to the
 * fragment's no-argument onClick. The constructor looks up each required view in the source layout
 * and puts a debouncing click listener on the icon. unbind must run once afterwards to drop the
 * references and the listener, and a second call throws.
 */
package com.quateno.activity.wallpager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FG_WallpagerHomePage_ViewBinding implements Unbinder
{
    private FG_WallpagerHomePage target;

    private View mIvMoreClickView;

    public FG_WallpagerHomePage_ViewBinding(final FG_WallpagerHomePage target, View source)
    {
        this.target = target;

        // Each findRequired lookup throws if the id is missing from the source layout or the view
        // has another type, and the quoted field name appears in the message.
        target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mMagicIndicator'", MagicIndicator.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore' and method 'onClick'");
        target.mIvMore = Utils.castView(view, R.id.iv_more, "field 'mIvMore'", ImageView.class);
        // The clicked view is kept separately because unbind nulls target.mIvMore before it
        // removes the listener.
        mIvMoreClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick();
            }
        });
        target.mVpRingPage = Utils.findRequiredViewAsType(source, R.id.vp_ring_page, "field 'mVpRingPage'", ViewPager.class);
        target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        FG_WallpagerHomePage target = this.target;
        // A null target means unbind already ran, so a repeat call fails instead of passing
        // silently.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMagicIndicator = null;
        target.mIvMore = null;
        target.mVpRingPage = null;
        target.mLlContainer = null;

        mIvMoreClickView.setOnClickListener(null);
        mIvMoreClickView = null;
    }
}

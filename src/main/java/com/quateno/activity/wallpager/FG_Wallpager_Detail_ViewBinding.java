/*
 * Binds the wallpaper detail fragment's cover image, video view, back button and set-wallpaper
 * button to its fields. Both buttons get debouncing listeners that pass the clicked view to
 * onClick(View). That method branches on view id, so these ids must match its cases. unbind clears
 * the four fields, detaches both listeners and throws if it runs twice.
 */
package com.quateno.activity.wallpager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class FG_Wallpager_Detail_ViewBinding implements Unbinder
{
    private FG_Wallpager_Detail target;

    private View mLlBackClickView;
    private View mTvSetWallpaperClickView;

    public FG_Wallpager_Detail_ViewBinding(final FG_Wallpager_Detail target, View source)
    {
        this.target = target;

        // Each lookup throws when its id is missing from the layout or the view has another type,
        // and the field name appears in the message.
        target.mIvWallpager = Utils.findRequiredViewAsType(source, R.id.iv_wallpager, "field 'mIvWallpager'", ImageView.class);
        target.mVvWallpager = Utils.findRequiredViewAsType(source, R.id.vv_wallpager, "field 'mVvWallpager'", TXCloudVideoView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_back, "field 'mLlBack' and method 'onClick'");
        target.mLlBack = Utils.castView(view, R.id.ll_back, "field 'mLlBack'", LinearLayout.class);
        mLlBackClickView = view;
        // Passing p0 through lets the fragment tell the back tap from the set-wallpaper tap by id.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_set_wallpaper, "field 'mTvSetWallpaper' and method 'onClick'");
        target.mTvSetWallpaper = Utils.castView(view, R.id.tv_set_wallpaper, "field 'mTvSetWallpaper'", TextView.class);
        mTvSetWallpaperClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind()
    {
        FG_Wallpager_Detail target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvWallpager = null;
        target.mVvWallpager = null;
        target.mLlBack = null;
        target.mTvSetWallpaper = null;

        // The stored views are used here because the target's fields were already nulled above.
        mLlBackClickView.setOnClickListener(null);
        mLlBackClickView = null;
        mTvSetWallpaperClickView.setOnClickListener(null);
        mTvSetWallpaperClickView = null;
    }
}

/*
 * Binds the recycle-list wallpaper fragment's views, namely the IRecyclerView field and the back
 * button. Back taps pass through a debouncing listener to the fragment's no-argument onClick.
 * unbind clears both fields and the listener, and throws if it is called a second time.
 */
package com.quateno.activity.wallpager;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.dewu.cjldx.R;

public class FG_Wallpager_Detail_Recycle_ViewBinding implements Unbinder
{
    private FG_Wallpager_Detail_Recycle target;

    private View mLlBackClickView;

    public FG_Wallpager_Detail_Recycle_ViewBinding(final FG_Wallpager_Detail_Recycle target, View source)
    {
        this.target = target;

        target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", IRecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_back, "field 'mLlBack' and method 'onClick'");
        target.mLlBack = Utils.castView(view, R.id.ll_back, "field 'mLlBack'", LinearLayout.class);
        // Kept separately because unbind nulls target.mLlBack before it detaches this listener.
        mLlBackClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        FG_Wallpager_Detail_Recycle target = this.target;
        // Guards against a second unbind, since target is nulled on the first.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerview = null;
        target.mLlBack = null;

        mLlBackClickView.setOnClickListener(null);
        mLlBackClickView = null;
    }
}

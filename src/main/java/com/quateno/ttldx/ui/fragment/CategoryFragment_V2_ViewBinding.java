/*
 * Binds views for CategoryFragment_V2. The constructor finds each required view in source, stores
 * it in a field of the target, and routes taps on iv_more to target.onClick through a debouncing
 * listener. unbind clears those fields, detaches the listener and drops the target. A second
 * unbind call throws.
 */
package com.quateno.ttldx.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.dewu.cjldx.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CategoryFragment_V2_ViewBinding implements Unbinder {
    private CategoryFragment_V2 target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View ivMoreView;

    @UiThread
    public CategoryFragment_V2_ViewBinding(final CategoryFragment_V2 target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview,"field 'mRecyclerView'", IRecyclerView.class);
        target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator,"field 'mMagicIndicator'", MagicIndicator.class);
        target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'",ViewGroup.class);


        // A required lookup that fails throws, naming the field and method given in the message.
        View view = Utils.findRequiredView(source, R.id.iv_more, "field 'iv_more' and method 'onClick'");
        target.iv_more = Utils.castView(view, R.id.iv_more, "field 'iv_more'",ImageView.class);

        ivMoreView = view;
        // Debouncing collapses rapid repeated taps into one onClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryFragment_V2 target = this.target;
        // The target is cleared on the first call, so a repeated unbind fails here instead of
        // nulling the fields twice.
        if (target  == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mMagicIndicator = null;
        target.mLlContainer = null;
        target.iv_more = null;

        // Detaching the listener releases its reference to the target.
        ivMoreView.setOnClickListener(null);
        ivMoreView =  null;
    }
}

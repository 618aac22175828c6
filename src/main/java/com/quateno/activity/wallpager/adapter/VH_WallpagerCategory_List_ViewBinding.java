/*
 * Connects VH_WallpagerCategory_List to its view. The constructor looks up the required
 * tv_category in the source view, and unbind clears that field and the target.
 */
package com.quateno.activity.wallpager.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;

public class VH_WallpagerCategory_List_ViewBinding implements Unbinder {
    private VH_WallpagerCategory_List target;

    public VH_WallpagerCategory_List_ViewBinding(VH_WallpagerCategory_List target, View source) {
        this.target = target;

        target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    }

    @Override
    public void unbind() {
        VH_WallpagerCategory_List target = this.target;
        // A second unbind throws, because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_category = null;
    }
}

/*
 * Makes a new ImageView on each getView call and uses it both as the tap target and as the image,
 * so each page the pager instantiates starts its own load.
 */
package com.common.android.library_autoscrollview.slideview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A slider that is just its image.
 */
public class DefaultSliderView extends BaseSliderView {
    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView imageView = new ImageView(mContext);
        bindEventAndShow(imageView, imageView);
        return imageView;
    }
}

/*
 * Holds one page's settings, set through chained builder calls, and leaves making the view to
 * subclasses, which pass it to bindEventAndShow. That method sends taps to the click listener and
 * asks the shared image loader for the URL. On failure it shows the fail image and then tells the
 * caller's loading listener.
 */
package com.common.android.library_autoscrollview.slideview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.common.android.library_imageloader.BitmapLoadingListener;
import com.common.android.library_imageloader.ImageLoaderFactory;

/**
 * One page of an InfiniteIndicatorLayout: an image from a URL, with a click listener and a Bundle
 * for the caller's own data.
 */
public abstract class BaseSliderView {
    public enum ScaleType {
        CenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    private final Bundle bundle = new Bundle();
    private String url;
    private ScaleType scaleType = ScaleType.CenterCrop;
    private OnSliderClickListener onSliderClickListener;
    private BitmapLoadingListener bitmapLoadingListener;
    /**
     * 0 means no fail image.
     */
    private int failResId;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        onSliderClickListener = listener;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBitmapLoadingListener(BitmapLoadingListener listener) {
        bitmapLoadingListener = listener;
    }

    /** The image shown when the URL fails to load. */
    public void setImageloaderFailShowResId(int resId) {
        failResId = resId;
    }

    /** Makes the page's view. */
    public abstract View getView();

    /**
     * Loads the image into target and makes the view answer taps.
     */
    protected void bindEventAndShow(View view, final ImageView target) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the view is made still works.
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        // Only CenterCrop is mapped; for any other value the ImageView keeps its own scale type.
        if (scaleType == ScaleType.CenterCrop) {
            target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The wrapper reads bitmapLoadingListener when the result arrives, so the listener may be
        // set or changed after loading starts.
        ImageLoaderFactory.getInstance().obtainImageLoader().loadImage(mContext, url, target, new BitmapLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (bitmapLoadingListener != null) {
                    bitmapLoadingListener.onSuccess(bitmap);
                }
            }

            @Override
            public void onError() {
                // The fail image is set before the caller hears of the error.
                if (failResId != 0) {
                    target.setImageResource(failResId);
                }
                if (bitmapLoadingListener != null) {
                    bitmapLoadingListener.onError();
                }
            }
        });
    }
}

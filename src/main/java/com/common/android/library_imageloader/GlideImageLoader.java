/*
 * Each method builds a Glide request tied to the given context's lifecycle and sends it into the
 * ImageView. The listener variant reports the outcome only after Glide has already updated the
 * view.
 */
package com.common.android.library_imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images (URLs or file paths) into ImageViews through Glide.
 */
public class GlideImageLoader {
    /**
     * fallbackResId (0 for none) shows while loading and when the load fails.
     */
    public void loadImage(Context context, String url, ImageView imageView, int fallbackResId) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        // A value of 0 skips both, so a failed load leaves the view without a fallback image.
        if (fallbackResId != 0) {
            request = request.placeholder(fallbackResId).error(fallbackResId);
        }
        request.into(imageView);
    }

    /**
     * Tells the listener, if any, the loaded bitmap or the failure.
     */
    public void loadImage(Context context, String url, ImageView imageView, final BitmapLoadingListener listener) {
        Glide.with(context).asBitmap().load(url).into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // super puts the bitmap on the view before the listener is told about it.
                super.onResourceReady(resource, transition);
                if (listener != null) {
                    listener.onSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // super shows the error drawable, if there is one, before the listener is told
                // about the failure.
                super.onLoadFailed(errorDrawable);
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    public void loadCircleImage(Context context, String url, ImageView imageView, int fallbackResId) {
        // Only the loaded image is cropped to a circle; Glide does not apply the transformation to
        // the placeholder or error images.
        RequestBuilder<Drawable> request = Glide.with(context).load(url).circleCrop();
        if (fallbackResId != 0) {
            request = request.placeholder(fallbackResId).error(fallbackResId);
        }
        request.into(imageView);
    }
}

/*
 * Gets the outcome of GlideImageLoader's bitmap load: either the bitmap or a failure.
 */
package com.common.android.library_imageloader;

import android.graphics.Bitmap;

public interface BitmapLoadingListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}

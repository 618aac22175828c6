/*
 * Stand-in for com.linkin.common.universalimageloader.core.ImageLoader, the Universal Image Loader
 * that the ad SDK uses under this package name (not served by any registry). It hands on to
 * com.nostra13.universalimageloader.
 */
package com.linkin.common.universalimageloader.core;

import android.widget.ImageView;

public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoaderConfiguration configuration) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configuration.configuration);
    }

    public void displayImage(String uri, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView);
    }
}

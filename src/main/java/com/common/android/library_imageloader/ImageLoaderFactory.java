/*
 * A single eagerly created instance hands out one shared GlideImageLoader, which keeps no state
 * between calls.
 */
package com.common.android.library_imageloader;

/**
 * Gives the image loader (Glide behind it).
 */
public class ImageLoaderFactory {
    private static final ImageLoaderFactory INSTANCE = new ImageLoaderFactory();
    private final GlideImageLoader imageLoader = new GlideImageLoader();

    public static ImageLoaderFactory getInstance() {
        return INSTANCE;
    }

    public GlideImageLoader obtainImageLoader() {
        return imageLoader;
    }
}

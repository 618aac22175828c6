/*
 * Stand-in for com.linkin.common.universalimageloader.core.ImageLoaderConfiguration (not served by
 * any registry). It hands on to com.nostra13.universalimageloader's configuration.
 */
package com.linkin.common.universalimageloader.core;

import android.content.Context;

import com.linkin.common.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.linkin.common.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderConfiguration {

    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

    private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {

        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;

        public Builder(Context context) {
            builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        public Builder threadPriority(int threadPriority) {
            builder.threadPriority(threadPriority);
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public Builder diskCacheFileNameGenerator(Md5FileNameGenerator generator) {
            builder.diskCacheFileNameGenerator(generator);
            return this;
        }

        public Builder diskCacheSize(int maxCacheSize) {
            builder.diskCacheSize(maxCacheSize);
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            builder.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(type.name()));
            return this;
        }

        public Builder writeDebugLogs() {
            builder.writeDebugLogs();
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(builder.build());
        }
    }
}

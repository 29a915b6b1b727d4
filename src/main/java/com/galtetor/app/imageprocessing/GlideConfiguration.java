/*
 * Glide module that puts the disk cache in internal storage, gives Glide its own view tag id, and
 * registers a loader so that KeyedStream models load as InputStreams.
 */
package com.galtetor.app.imageprocessing;

import android.content.Context;

import java.io.InputStream;

import unnamed.KeyedStream;
import unnamed.KeyedStreamLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Passes InternalCacheDiskCacheFactory a size of 10 * 1024 * 1024 = 10,485,760 bytes.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 10 * 1024 * 1024));
        // Glide then stores its request under this id instead of the view's plain tag, which
        // leaves setTag free for other code.
        ViewTarget.setTagId(2131755017);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(KeyedStream.class, InputStream.class,
                new KeyedStreamLoader.Factory());
    }
}

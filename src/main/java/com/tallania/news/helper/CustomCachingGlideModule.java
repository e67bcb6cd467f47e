/*
 * Configures Glide's caches when Glide loads this module. The in-memory resource cache and the
 * bitmap pool are each given a tenth of the heap limit. The disk LRU cache holds 100 MB in a
 * folder named by the app_en_name string, under the directory Utils.getDiskCacheDir returns.
 */
package com.tallania.news.helper;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.tallania.news.qianxinan.R;

public class CustomCachingGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The cast applies to maxMemory() before the division; with a 256 MB limit this gives
        // about 25.6 MB.
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory()/10;
        builder.setMemoryCache( new LruResourceCache( memoryCacheSize ) );

        context.getExternalCacheDir();
        String dirPath = Utils.getDiskCacheDir(context);
        int cacheSize = 100 * 1024 * 1024; // 100MB
        builder.setDiskCache(
                new DiskLruCacheFactory(
                        dirPath, context.getString(R.string.app_en_name), cacheSize

                )

        );
        // Takes a separate budget of the same size as the memory cache, so the two together can
        // use about a fifth of the heap.
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
    }

    /**
     * Adds no components, so Glide's standard loaders and decoders stay in effect.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}

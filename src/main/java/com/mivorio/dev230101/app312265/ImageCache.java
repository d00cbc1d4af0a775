/*
 * A process-wide memory cache of asset bitmaps, keyed by asset path. get answers a hit at once; on
 * a miss it queues a decode on one worker thread, stores the result, and posts the callback to the
 * main looper, where ImageLoadCallback applies the image.
 */
package com.mivorio.dev230101.app312265;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps decoded asset images in memory, sized by their bytes up to an eighth of the heap. A miss
 * is decoded off the main thread and handed to its callback on the main thread.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so decodes run one at a time, in request order.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * Capacity is in bytes, to match sizeOf. With a 256 MB heap the limit is 33554432 bytes, room
     * for 32 bitmaps of 512x512 at 4 bytes per pixel. The min keeps the cast inside int range.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The cache of the context's application.
     */
    public static synchronized ImageCache getInstance(Context context) {
        // A new instance, with an empty cache and its own worker thread, replaces the held one
        // whenever the context belongs to a different application object.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting to decode the asset for the callback.
     */
    public BitmapDrawable get(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Two requests for the same uncached path, made before the first decode finishes, each
        // queue a decode; both results are stored, the later replacing the earlier, and both
        // callbacks run.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(context.getResources(), assetPath);
                // A failed decode caches nothing and never calls back, so the view keeps whatever
                // it showed.
                if (drawable != null) {
                    cache.put(assetPath, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageLoaded(drawable);
                        }
                    });
                }
            }
        });
        return null;
    }

    /**
     * Returns null for a missing asset, which raises IOException, and for data BitmapFactory
     * cannot decode; once opened, the stream is closed in every case.
     */
    private static BitmapDrawable decode(Resources resources, String assetPath) {
        try {
            InputStream in = resources.getAssets().open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}

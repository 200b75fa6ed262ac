/*
 * Lazily builds the single ImageLoader on the first getInstance call. It binds the loader to the
 * application context so that no activity is held, and backs it with an LruCache keyed by URL.
 */
package in.welnoren.sanathanam;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * One Volley ImageLoader for the app's network image views, on VolleySingleton's queue, with a
 * small in-memory bitmap cache.
 */
public class ImageCache {
    private static ImageCache instance;
    private final ImageLoader imageLoader;

    private ImageCache(Context context) {
        // sizeOf is not overridden, so the cache counts entries rather than bytes: at most 20
        // bitmaps stay cached, whatever their size.
        final LruCache<String, Bitmap> cache = new LruCache<>(20);
        imageLoader = new ImageLoader(VolleySingleton.getInstance(context).getRequestQueue(), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}

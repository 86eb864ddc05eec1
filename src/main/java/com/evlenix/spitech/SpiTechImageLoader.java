/*
 * Shows images fetched from web addresses in ImageViews. DisplayImage tags the view with the
 * address, uses a cached bitmap at once when there is one, and otherwise shows the logo and
 * downloads on a shared pool of three threads. The download's result is cached and handed to the
 * main thread, where it is set only if the view's tag still matches the address.
 */
package com.evlenix.spitech;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.evlenix.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their address off the main thread into ImageViews. The placeholder shows
 * until the image has come, and stays when it can't be had. A reused ImageView gets only the
 * image last asked for it.
 */
public class SpiTechImageLoader {
    /**
     * Static, so all loaders share one bitmap cache keyed by address.
     */
    static final Map<String, Bitmap> cache = new ConcurrentHashMap<>();
    /**
     * At most three downloads run at once across all loaders; the rest wait in the queue.
     */
    static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Posts results to the main thread, the only place ImageViews are updated.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    public SpiTechImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // The tag marks the latest request for this view, so older downloads finishing later are
        // ignored.
        imageView.setTag(url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The logo shows while downloading and stays if the download fails.
        imageView.setImageResource(R.drawable.logo);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    // Failures are not cached, so the next request for the address tries again.
                    return;
                }
                cache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled view asked for another address meanwhile keeps that newer
                        // image.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    static Bitmap load(String url) {
        // The stream closes whatever happens; any failure, including a bad address, answers null.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception ex) {
            return null;
        }
    }
}

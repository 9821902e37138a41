/*
 * Binding entry points that all lead into one loadImage method, which shows a placeholder, an
 * error drawable or a bitmap in an ImageView. A request first records its URL as the one the view
 * waits for. It then serves a cached bitmap at once or hands the read to a three-thread pool. A
 * loaded bitmap is cached and posted back to the main thread, where it is shown only if the view
 * still waits for that URL. read picks the source from the URI scheme and returns null on any
 * failure, which shows the error drawable.
 */
package com.torrebex.android.results.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the image at a URL into an ImageView for the bindings. http(s) URLs are fetched in the
 * background; android.resource://, content:// and file:// URIs and plain file paths are read
 * through the content resolver or the file system. The placeholder shows while the image loads,
 * the error drawable when there is no URL or it cannot be read. Images are kept in a small cache.
 */
public class ImageBindingAdapter {

    private static final int TIMEOUT_MS = 15000;
    /**
     * At most three images are read at a time, and further requests queue.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The cache is sized in bytes, not entries: each bitmap counts its byte count against 8 MiB.
     * For example, a 1000 by 1000 ARGB_8888 image costs 4,000,000 bytes, so about two such images
     * fit.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The URL each view waits for, so that a late answer for an old URL is dropped. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private ImageBindingAdapter() {
    }

    public static void loadImage(ImageView view, String url) {
        loadImage(view, url, null, null, false, false);
    }

    public static void loadImage(ImageView view, String url, Drawable placeholder, Drawable error) {
        loadImage(view, url, placeholder, error, false, false);
    }

    public static void loadImage(ImageView view, String url, Drawable placeholder, Drawable error, boolean circular) {
        loadImage(view, url, placeholder, error, circular, false);
    }

    /**
     * @param circular crop the image to a circle (profile pictures)
     * @param reload   read the image again rather than take it from the cache (pictures the user
     *                 may just have changed)
     */
    public static void loadImage(final ImageView view, final String url, final Drawable placeholder, Drawable error,
                                 final boolean circular, boolean reload) {
        if (view == null) {
            return;
        }
        // With no error drawable, the placeholder stands in for failures too.
        final Drawable failed = error != null ? error : placeholder;
        synchronized (PENDING) {
            // The URL is recorded before any early return, so a null, empty or cached URL also
            // makes a load still running for an earlier URL be dropped.
            PENDING.put(view, url);
        }
        if (url == null || url.isEmpty()) {
            view.setImageDrawable(failed);
            return;
        }
        // reload skips only the lookup; the fresh bitmap is still cached and replaces the old one.
        Bitmap cached = reload ? null : CACHE.get(url);
        if (cached != null) {
            show(view, cached, circular);
            return;
        }
        view.setImageDrawable(placeholder);
        // The task keeps only the application context, not the view's own context.
        final Context context = view.getContext().getApplicationContext();
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = read(context, url);
                if (bitmap != null) {
                    CACHE.put(url, bitmap);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (PENDING) {
                            // A newer request for this view has replaced this URL, so the late
                            // result is dropped, though the bitmap stays cached.
                            if (!url.equals(PENDING.get(view))) {
                                return;
                            }
                        }
                        if (bitmap != null) {
                            show(view, bitmap, circular);
                        } else {
                            view.setImageDrawable(failed);
                        }
                    }
                });
            }
        });
    }

    public static void loadImageWithPlaceholders(ImageView view, String url, Drawable placeholder, Drawable error) {
        loadImage(view, url, placeholder, error, false, false);
    }

    public static void setImageUrl(ImageView view, String url) {
        loadImage(view, url, null, null, false, false);
    }

    public static void setImageUrl(ImageView view, String url, Drawable placeholder) {
        // The placeholder also serves as the error drawable.
        loadImage(view, url, placeholder, placeholder, false, false);
    }

    public static void setImageUrl(ImageView view, String url, Drawable placeholder, Drawable error, Boolean circular) {
        // A null Boolean counts as false.
        loadImage(view, url, placeholder, error, circular != null && circular, false);
    }

    public static void setImage(ImageView view, String url) {
        loadImage(view, url, null, null, false, false);
    }

    private static void show(ImageView view, Bitmap bitmap, boolean circular) {
        if (circular) {
            // The circular crop is a drawable over the same bitmap, so the cache keeps the
            // uncropped image for both shapes.
            RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
            round.setCircular(true);
            view.setImageDrawable(round);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    private static Bitmap read(Context context, String url) {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // A URL without a scheme is taken as a file path, and other schemes such as content,
            // file and android.resource go through the content resolver.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setInstanceFollowRedirects(true);
                // Only 2xx codes are read; for example, 404 divided by 100 is 4, so a missing
                // image gives null.
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                in = connection.getInputStream();
            } else if (scheme == null) {
                in = new FileInputStream(new File(url));
            } else {
                in = context.getContentResolver().openInputStream(uri);
            }
            // decodeStream gives null for data it cannot decode, which the caller treats like a
            // failed read.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            // Any IO or runtime error ends in null.
            return null;
        } finally {
            // Closing and disconnecting run on every path, including the early return for a
            // non-2xx code.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

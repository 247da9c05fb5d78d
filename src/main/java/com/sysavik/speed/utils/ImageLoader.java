/*
 * Shows images from a web address or a local file in an ImageView. load stores the wanted key in
 * the view's tag and serves a hit from a shared memory cache with a byte limit. On a miss it shows
 * the placeholder and hands decoding to a small background pool. The worker reads the bytes,
 * downsamples them, optionally crops to a circle, caches the result and posts it to the main
 * thread. There the bitmap is applied only if the view's tag still holds the same key. All state
 * is static and shared by every caller.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sysavik.speed.R;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：网络地址在后台线程下载、解码后设置到ImageView；本地文件同样在后台解码。
 * 解码后的图片放在内存缓存中。ImageView 的 tag 记录当前要显示的地址，
 * 列表复用时旧的结果不会覆盖新的。
 */
public class ImageLoader {

    /**
     * 显示选项：占位图、是否裁成圆形
     */
    public static class Options {
        public int placeholder;
        public boolean circle;

        public Options(int placeholder, boolean circle) {
            this.placeholder = placeholder;
            this.circle = circle;
        }
    }

    /**
     * Largest width or height, in pixels, a decoded bitmap may keep before decode halves it again.
     */
    private static final int MAX_SIZE = 1024;
    /**
     * At most three downloads or decodes run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Capacity is 8 MiB counted in bitmap bytes, because sizeOf reports each entry's row bytes
     * times its height; least recently used bitmaps are evicted first.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    public static Options getDefaultOptions() {
        return new Options(0, false);
    }

    public static Options getIconOptions() {
        return new Options(R.mipmap.icon, false);
    }

    public static void displayImage(Context context, String uri, ImageView imageView, Options options) {
        // A null options falls back to no placeholder and no circle.
        load(uri, imageView, options == null ? getDefaultOptions() : options, 0, 0);
    }

    public static void displayImage(Context context, String uri, ImageView imageView, int placeholder) {
        load(uri, imageView, new Options(placeholder, false), 0, 0);
    }

    /**
     * width/height 为0表示按原图尺寸
     */
    public static void loadImage(Context context, String uri, ImageView imageView, int width, int height, Options options) {
        load(uri, imageView, options == null ? getDefaultOptions() : options, 0, 0);
    }

    public static void loadImage(Context context, String uri, ImageView imageView, int width, int height, int placeholder) {
        load(uri, imageView, new Options(placeholder, false), 0, 0);
    }

    /**
     * 显示本地资源图片
     */
    public static void loadImage(Context context, int resId, ImageView imageView, int width, int height, Options options) {
        // Clearing the tag makes any load still in flight for this view fail the key check, so it
        // cannot replace the resource image.
        imageView.setTag(R.id.image_loader_url, null);
        imageView.setImageResource(resId);
    }

    /**
     * 圆形显示，borderWidth>0 时加 borderColor 的描边
     */
    public static void displayCircleImage(Context context, String uri, ImageView imageView, int borderWidth, int borderColor, Options options) {
        // Only the placeholder is taken from options; circle is always forced on here.
        int placeholder = options == null ? 0 : options.placeholder;
        load(uri, imageView, new Options(placeholder, true), borderWidth, borderColor);
    }

    private static void load(final String uri, final ImageView imageView, final Options options,
                             final int borderWidth, final int borderColor) {
        if (imageView == null) {
            return;
        }
        // Circle results get a key per border, e.g. "a.png#circle2_-1" for a 2px white border, so
        // a square and a circled copy of one address never share a cache entry.
        final String key = uri + (options.circle ? "#circle" + borderWidth + "_" + borderColor : "");
        // Set before any early return so every earlier pending load for this view, even one for an
        // empty address, becomes stale.
        imageView.setTag(R.id.image_loader_url, key);
        if (TextUtils.isEmpty(uri)) {
            showPlaceholder(imageView, options);
            return;
        }
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The placeholder covers the view while the worker runs, so a recycled view never keeps
        // showing its previous image.
        showPlaceholder(imageView, options);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // decode returns null on any read or decode failure; then nothing is cached and
                // the placeholder stays.
                Bitmap bitmap = decode(uri);
                if (bitmap != null && options.circle) {
                    bitmap = toCircle(bitmap, borderWidth, borderColor);
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    // LruCache is thread-safe, so the worker puts directly; the cache fills even
                    // if the view has since moved on.
                    CACHE.put(key, result);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been rebound to another address meanwhile; comparing
                        // its tag to this key drops stale results.
                        if (result != null && key.equals(imageView.getTag(R.id.image_loader_url))) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static void showPlaceholder(ImageView imageView, Options options) {
        if (options.placeholder != 0) {
            imageView.setImageResource(options.placeholder);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * 读取地址（http/https、file:// 或本地路径）并解码，图片过大时按2的幂缩小
     */
    private static Bitmap decode(String uri) {
        try {
            byte[] data;
            // Web addresses are read over HttpURLConnection with 15-second connect and read
            // timeouts; any status but 200 yields no image.
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                try {
                    if (conn.getResponseCode() != 200) {
                        return null;
                    }
                    data = readAll(conn.getInputStream());
                } finally {
                    // Disconnecting in finally releases the connection even when the status check
                    // returns early or reading throws.
                    conn.disconnect();
                }
            } else {
                String path = uri.startsWith("file://") ? uri.substring(7) : uri;
                File file = new File(path);
                if (!file.exists()) {
                    return null;
                }
                data = readAll(new java.io.FileInputStream(file));
            }
            // The first pass reads only the dimensions; the bytes stay in memory, so the second
            // pass decodes the same data.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            // Doubles the sample size until both sides fit MAX_SIZE: a 3000x2000 image goes 1, 2,
            // 4 and decodes at about 750x500. Unreadable data leaves outWidth at -1, so the loop
            // ends at once and the final decode returns null.
            while (bounds.outWidth / opts.inSampleSize > MAX_SIZE || bounds.outHeight / opts.inSampleSize > MAX_SIZE) {
                opts.inSampleSize *= 2;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the stream to its end into one byte array and always closes it, even when a read
     * throws.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Bitmap toCircle(Bitmap source, int borderWidth, int borderColor) {
        // The output is a square of the shorter side; the shader is not offset, so the circle
        // covers the source's top-left size-by-size square.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so shrinking the radius by half the width keeps it
            // inside the bitmap: size 100 with border 4 draws radius 48, spanning 46 to 50.
            canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        }
        return out;
    }
}

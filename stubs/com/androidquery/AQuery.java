// Stand-in for AQuery (android-query): JSON requests and image loading over
// plain HTTP with HttpURLConnection on background threads, answers handed back
// on the main thread. Only http:// URLs are fetched; any other scheme fails
// like an unreachable address. Results are read as JSONObject only.
package com.androidquery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AQuery {

    public static final int FADE_IN = -1;

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final int FADE_IN_MS = 300;

    private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "aquery-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    private static final LruCache<String, Bitmap> memoryCache = new LruCache<>(20);

    // The last url asked for each ImageView: a late answer for an older url is dropped.
    private static final Map<ImageView, String> pendingImages = new WeakHashMap<>();

    private final Context context;
    private View view;

    public AQuery(Context context) {
        this.context = context;
    }

    public AQuery id(View view) {
        this.view = view;
        return this;
    }

    /* Posts params as a JSON body and hands the JSON answer to cb. */
    public <K> AQuery post(final String url, JSONObject params, final Class<K> type, final AjaxCallback<K> cb) {
        checkType(type);
        final byte[] body = params.toString().getBytes(StandardCharsets.UTF_8);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Answer answer = fetchJson(url, body);
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        cb.callback(url, type.cast(answer.json), answer.status);
                    }
                });
            }
        });
        return this;
    }

    /* GETs url and calls handler's public method (String, type, AjaxStatus) named callbackMethodName. */
    public <K> AQuery ajax(final String url, final Class<K> type, final Object handler, String callbackMethodName) {
        checkType(type);
        final Method method;
        try {
            method = handler.getClass().getMethod(callbackMethodName, String.class, type, AjaxStatus.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no public " + callbackMethodName + "(String, "
                    + type.getSimpleName() + ", AjaxStatus) on " + handler.getClass().getName());
        }
        if (!Modifier.isPublic(method.getDeclaringClass().getModifiers()))
            method.setAccessible(true);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Answer answer = fetchJson(url, null);
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            method.invoke(handler, url, answer.json, answer.status);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException)
                                throw (RuntimeException) cause;
                            if (cause instanceof Error)
                                throw (Error) cause;
                            throw new RuntimeException(cause);
                        }
                    }
                });
            }
        });
        return this;
    }

    /*
     * Loads the image at url into the ImageView given to id(View): preset (when
     * given) shows while loading, fallbackId on failure. memCache keeps the bitmap
     * in memory, fileCache keeps the downloaded bytes in the app's cache folder;
     * targetWidth above 0 decodes a smaller bitmap; animId is FADE_IN or an
     * animation resource.
     */
    public AQuery image(final String url, final boolean memCache, final boolean fileCache, final int targetWidth,
                        final int fallbackId, Bitmap preset, final int animId) {
        if (!(view instanceof ImageView))
            return this;
        final ImageView imageView = (ImageView) view;

        if (memCache) {
            Bitmap cached = memoryCache.get(url);
            if (cached != null) {
                synchronized (pendingImages) {
                    pendingImages.remove(imageView);
                }
                imageView.setImageBitmap(cached);
                return this;
            }
        }
        if (preset != null)
            imageView.setImageBitmap(preset);
        synchronized (pendingImages) {
            pendingImages.put(imageView, url);
        }

        final File cacheDir = fileCache ? new File(context.getCacheDir(), "aquery") : null;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url, cacheDir, targetWidth);
                if (bitmap != null && memCache)
                    memoryCache.put(url, bitmap);
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pendingImages) {
                            if (!url.equals(pendingImages.get(imageView)))
                                return;
                            pendingImages.remove(imageView);
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            animate(imageView, animId);
                        } else if (fallbackId != 0) {
                            imageView.setImageResource(fallbackId);
                        }
                    }
                });
            }
        });
        return this;
    }

    private void animate(ImageView imageView, int animId) {
        if (animId == FADE_IN) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(FADE_IN_MS);
            imageView.startAnimation(fade);
        } else if (animId > 0) {
            imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), animId));
        }
    }

    private static void checkType(Class<?> type) {
        if (type != JSONObject.class)
            throw new IllegalArgumentException("this AQuery reads JSONObject answers only, not " + type.getName());
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static class Answer {
        final JSONObject json;
        final AjaxStatus status;

        Answer(JSONObject json, AjaxStatus status) {
            this.json = json;
            this.status = status;
        }
    }

    /* GET when body is null, otherwise POST of a JSON body. */
    private static Answer fetchJson(String url, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }

            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            if (code < 200 || code >= 300) {
                InputStream error = connection.getErrorStream();
                if (error != null)
                    error.close();
                return new Answer(null, new AjaxStatus(code, message));
            }

            String text = new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
            try {
                return new Answer(new JSONObject(text), new AjaxStatus(code, message));
            } catch (JSONException e) {
                return new Answer(null, new AjaxStatus(code, "answer is not a JSON object: " + e.getMessage()));
            }
        } catch (IOException e) {
            return new Answer(null, new AjaxStatus(-1, String.valueOf(e)));
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static Bitmap loadBitmap(String url, File cacheDir, int targetWidth) {
        try {
            byte[] bytes = null;
            File cacheFile = cacheDir != null ? new File(cacheDir, cacheName(url)) : null;
            if (cacheFile != null && cacheFile.isFile()) {
                InputStream in = new FileInputStream(cacheFile);
                bytes = readAll(in);
            }
            if (bytes == null) {
                bytes = download(url);
                if (bytes == null)
                    return null;
            }

            Bitmap bitmap = decode(bytes, targetWidth);
            if (bitmap != null && cacheFile != null && !cacheFile.isFile()) {
                cacheDir.mkdirs();
                OutputStream out = new FileOutputStream(cacheFile);
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300)
                return null;
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static Bitmap decode(byte[] bytes, int targetWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (targetWidth > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= targetWidth)
                sample *= 2;
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static HttpURLConnection open(String url) throws IOException {
        URL address = new URL(url);
        if (!"http".equalsIgnoreCase(address.getProtocol()))
            throw new IOException("only plain http is fetched: " + url);
        HttpURLConnection connection = (HttpURLConnection) address.openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        return connection;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String cacheName(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            StringBuilder name = new StringBuilder();
            for (byte b : digest.digest(url.getBytes(StandardCharsets.UTF_8)))
                name.append(String.format("%02x", b));
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

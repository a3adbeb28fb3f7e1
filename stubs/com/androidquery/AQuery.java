// Stand-in for AQuery (android-query): JSON requests and image loading over
// HttpURLConnection on background threads, answers handed back on the main thread.
package com.androidquery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AQuery {

    public static final int FADE_IN = -1;

    private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "aquery");
            thread.setDaemon(true);
            return thread;
        }
    });

    private View view;

    /**
     * The context is ignored in this stub, whereas the library's AQuery keeps it for its requests
     * and image loading.
     */
    public AQuery(Context context) {
    }

    public AQuery id(View view) {
        this.view = view;
        return this;
    }

    /* Posts params as a JSON body and hands the JSON answer (null on failure) to cb. */
    public <K> AQuery post(final String url, JSONObject params, final Class<K> type, final AjaxCallback<K> cb) {
        final byte[] body = params.toString().getBytes(StandardCharsets.UTF_8);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = fetchJson(url, body);
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only JSONObject works as type here, and any other type throws
                        // ClassCastException once an answer arrives; the library also converts
                        // answers to String, byte[] and other types.
                        cb.callback(url, type.cast(json), new AjaxStatus());
                    }
                });
            }
        });
        return this;
    }

    /* GETs url and calls handler's public method (String, type, AjaxStatus) named callbackMethodName. */
    public <K> AQuery ajax(final String url, final Class<K> type, final Object handler, final String callbackMethodName) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = fetchJson(url, null);
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Method method = handler.getClass().getMethod(callbackMethodName, String.class, type, AjaxStatus.class);
                            method.invoke(handler, url, json, new AjaxStatus());
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        });
        return this;
    }

    /* Loads the image at url into the ImageView given to id(View), or shows fallbackId when it can't be had. */
    public AQuery image(final String url, boolean memCache, boolean fileCache, int targetWidth,
                        final int fallbackId, Bitmap preset, int animId) {
        // memCache, fileCache, targetWidth, preset and animId are all ignored in this stub, while
        // the library caches images in memory and on file, can downscale to targetWidth and can
        // animate them in.
        final ImageView imageView = (ImageView) view;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        byte[] bytes = readAll(connection.getInputStream());
                        loaded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    // shows the fallback
                }
                final Bitmap bitmap = loaded;
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null)
                            imageView.setImageBitmap(bitmap);
                        else
                            imageView.setImageResource(fallbackId);
                    }
                });
            }
        });
        return this;
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /* GET when body is null, otherwise POST of a JSON body; null when no JSON answer comes. */
    private static JSONObject fetchJson(String url, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            return new JSONObject(new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}

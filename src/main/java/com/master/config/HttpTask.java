/*
 * execute starts a new thread per call for the blocking POST, then posts the result to a Handler
 * on the main looper. On the main thread, deliver chooses between onResponse and onCancel. cancel
 * and deliver share the cancelled and delivered flags under the object's lock, so whichever runs
 * first decides the outcome. One task serves one request.
 */
package com.master.config;

import android.os.Handler;
import android.os.Looper;

import com.master.callback.MasterHttpCallBack;
import com.master.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * One form POST on a background thread. The answer reaches the callback on the main thread:
 * onResponse with the body (an empty string when the connection failed), or onCancel when cancel
 * came first.
 */
public class HttpTask {
    private static final String TAG = "http";
    /**
     * Applies separately to connecting and to each read, so a slow reply can take longer than 15 s
     * in total.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Bound to the main looper, so results reach the UI thread whichever thread called execute.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Thread thread;
    /**
     * Read and written under this object's lock, together with delivered.
     */
    private boolean cancelled;
    private boolean delivered;

    /**
     * A new task for each request.
     */
    public static HttpTask getInstance() {
        // Every call returns a new object, so the flags never carry over between requests. Keep
        // the reference in order to cancel later.
        return new HttpTask();
    }

    private HttpTask() {
    }

    public void execute(final String url, final ArrayList<NameValuePair> params, final MasterHttpCallBack callBack) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // post catches IOException and returns "", so a network failure still reaches
                // deliver.
                final String response = post(url, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(response, callBack);
                    }
                });
            }
        }, "HttpTask");
        thread.start();
    }

    /**
     * Returns true when this stopped a pending answer; false when it was already delivered or
     * cancelled.
     */
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        // Once delivery has happened the callback has already run, so a late cancel changes
        // nothing and reports false.
        if (delivered || cancelled) {
            return false;
        }
        cancelled = true;
        // Interrupting only flags the thread. The worker still posts its answer, and deliver then
        // turns it into onCancel.
        if (mayInterruptIfRunning && thread != null) {
            thread.interrupt();
        }
        return true;
    }

    private void deliver(String response, MasterHttpCallBack callBack) {
        boolean wasCancelled;
        synchronized (this) {
            // Reading and marking under the lock means a racing cancel either wins before this
            // point or returns false after it.
            wasCancelled = cancelled;
            delivered = true;
        }
        // The callbacks run outside the lock, so game code never holds it.
        if (wasCancelled) {
            callBack.onCancel();
        } else {
            callBack.onResponse(response);
        }
    }

    /**
     * Error statuses give their body too, so the caller reads the server's error reply.
     */
    private static String post(String url, ArrayList<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            // Encoded first so the exact byte length is known before streaming starts.
            byte[] body = encode(params).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The fixed length sets the Content-Length header and lets the body stream out without
            // being buffered.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            // For status 400 and above, getInputStream throws, so the error stream is read
            // instead. It can be null when the server sent no body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return in == null ? "" : read(in);
        } catch (IOException e) {
            LogUtil.e(TAG, "请求失败 " + url + ":" + e);
            return "";
        } finally {
            if (connection != null) {
                // Runs on both success and failure, releasing the connection either way.
                connection.disconnect();
            }
        }
    }

    private static String encode(ArrayList<NameValuePair> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : params) {
            // An ampersand goes only between pairs; for example, a=1&b=2.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder applies form encoding, so a space becomes + and & becomes %26.
            sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
            // A null value is sent as the name and '=' alone; for example, client_id=.
            if (pair.getValue() != null) {
                sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4 KB chunks until the end of the stream, then decodes all the bytes as UTF-8 at
        // once. A multi-byte character split across two chunks therefore decodes intact.
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}

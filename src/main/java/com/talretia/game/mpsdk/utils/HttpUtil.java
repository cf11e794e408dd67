/*
 * Fetches a URL with a plain GET on a new thread and reports the outcome through a two-method
 * callback. The connection gets ten-second connect and read timeouts, and its body is read only
 * when the status is 200. The connection is always disconnected before either callback runs.
 */
package com.talretia.game.mpsdk.utils;

import org.cocos2dx.javascript.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    /**
     * Called on the request's own worker thread, not on the thread that called get.
     */
    public interface OnRequestCallBack {
        void onSuccess(String response);

        void onError(String error);
    }

    /**
     * Sends a GET on a thread of its own. The callback runs on that thread: onSuccess with the
     * body for HTTP 200, onError for any other status or when the server can't be reached.
     */
    public static void get(final String url, final OnRequestCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    code = connection.getResponseCode();
                    // The body is read inside the try, so a failure while reading also goes to
                    // onError. Responses other than 200 leave body null and are never read.
                    body = code == HttpURLConnection.HTTP_OK ? Utils.readText(connection.getInputStream()) : null;
                } catch (IOException e) {
                    // The error text is the exception's class and message, not an HTTP code.
                    callBack.onError(e.toString());
                    return;
                } finally {
                    // disconnect runs in finally, so the connection is closed before onSuccess or
                    // onError, which only ever get strings.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    callBack.onSuccess(body);
                } else {
                    callBack.onError("http code " + code);
                }
            }
        }).start();
    }
}

/*
 * Turns a form map into a URL-encoded POST, runs it on the shared thread pool, parses the reply as
 * JSON and hands the outcome to a Callback on the main thread through UIThreadUtil. The public
 * post has three outcomes: no parsable reply gives onFailure with the network error string, code 0
 * gives onSuccess, and any other code gives onFailure with the server's message. sendSmsCode is
 * built on post for the screens that ask for SMS codes.
 */
package cn.mividor.gyyxsdk.utils;

import android.content.Context;

import cn.mividor.extension.util.LogUtil;
import cn.mividor.extension.util.ThreadPool;
import cn.mividor.extension.util.UIThreadUtil;
import cn.mividor.extension.util.Utils;
import cn.mividor.gyyxsdk.view.interfaces.ISendSmsCodeFunctionView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a form to the account server off the main thread and answers on the main thread. The server
 * replies {"code":0,"message":..,"data":{..}}; any other code is a failure with its message.
 */
public class HttpUtil {
    /**
     * Each method is called on the main thread, once per request with a callback, and onSuccess's
     * data is never null.
     */
    public interface Callback {
        void onSuccess(JSONObject data, String reply);

        void onFailure(String message);
    }

    /** A null callback sends the form without waiting for the answer. */
    public static void post(final Context context, final UrlEnum url, final Map<String, String> params,
                            final Callback callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                JSONObject json = null;
                try {
                    reply = post(url.getUrl(), params);
                    json = new JSONObject(reply);
                } catch (Exception e) {
                    // Connection, timeout, HTTP and parse errors all leave json null and are only
                    // logged, so the caller sees each of them as the network error below.
                    LOGGER.info(e);
                }
                // This is checked after the request, so a post without a callback still reaches
                // the server.
                if (callback == null) {
                    return;
                }
                // reply and json are reassigned inside the try, so final copies are needed for the
                // inner Runnable to capture them.
                final String answer = reply;
                final JSONObject result = json;
                UIThreadUtil.runRunable(context, new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            // A reply that is not JSON, such as an HTML error page, gets the same
                            // network error text as a failed connection.
                            callback.onFailure(RHelper.getStringResNameByName(context, "gy_network_error_txt"));
                        } else if (result.optInt("code", -1) == 0) {
                            JSONObject data = result.optJSONObject("data");
                            // An absent data object is replaced by an empty one, so callbacks can
                            // call opt methods on it without a null check.
                            callback.onSuccess(data == null ? new JSONObject() : data, answer);
                        } else {
                            callback.onFailure(result.optString("message"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server for an SMS code: a sent code reaches the view with the phone's mask, a picture
     * check that the server asks for first runs pictureCheck, a refusal shows the server's message.
     */
    public static void sendSmsCode(Context context, UrlEnum url, Map<String, String> params,
                                   final ISendSmsCodeFunctionView view, final String accountOrPhone,
                                   final Runnable pictureCheck) {
        post(context, url, params, new Callback() {
            @Override
            public void onSuccess(JSONObject data, String reply) {
                // When need_captcha is true, the view is not told of a sent code, and pictureCheck
                // runs on the main thread instead.
                if (data.optBoolean("need_captcha")) {
                    pictureCheck.run();
                } else {
                    view.sendedSmsCodeSuccess(accountOrPhone, data.optString("phone_mask"));
                }
            }

            @Override
            public void onFailure(String message) {
                view.showToastMsg(message);
            }
        });
    }

    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // The pairs are joined with '&' in the map's iteration order, which a HashMap does not
        // fix.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are URL-encoded as UTF-8, so {"name":"a b"} becomes name=a+b, and a
            // null value is sent as the text null.
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading get ten seconds each, and a timeout throws, which ends as the
        // network error.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // HttpURLConnection throws here for 4xx and 5xx statuses, so the body of such a reply is
        // never read.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // All bytes are collected before decoding, so a multi-byte UTF-8 character split across
        // two 4 KB reads still decodes whole.
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        connection.disconnect();
        String reply = body.toString("UTF-8");
        // Only debug builds log the URL with its full reply.
        if (Utils.isDebug) {
            LogUtil.e(url + " -> " + reply);
        }
        return reply;
    }
}

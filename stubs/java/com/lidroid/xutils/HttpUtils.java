// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils), which is not served here. send() really
// sends the request over java.net.HttpURLConnection on a worker thread and calls the callback on
// the main looper: onSuccess with the reply text for a 2xx status, otherwise onFailure with an
// HttpException carrying the status (0 when no reply came).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class HttpUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CookieManager cookieManager;

    /** Cookies of this client's replies are kept in the store and sent with its later requests. */
    public HttpUtils configCookieStore(CookieStore cookieStore) {
        // Takes a java.net.CookieStore, unlike xUtils 2, whose configCookieStore takes an Apache
        // HttpClient CookieStore.
        cookieManager = cookieStore == null ? null : new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
        return this;
    }

    /**
     * Returns nothing, unlike xUtils 2, where send returns an HttpHandler the caller can use to
     * cancel the request. Only onSuccess or onFailure reach the callback here. xUtils 2 also calls
     * onStart before the request and can call onLoading with progress.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String text = execute(method, url, params);
                    MAIN.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>((T) text));
                        }
                    });
                } catch (final HttpException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }, "xutils-send");
        worker.setDaemon(true);
        worker.start();
    }

    private String execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpURLConnection conn = null;
        try {
            URI uri = new URI(url);
            byte[] body = new byte[0];
            String contentType = null;
            if (params != null && params.getBodyEntity() != null) {
                HttpEntity entity = params.getBodyEntity();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                entity.writeTo(out);
                body = out.toByteArray();
                Header type = entity.getContentType();
                contentType = type == null ? null : type.getValue();
            } else if (params != null && !params.getBodyParams().isEmpty()) {
                StringBuilder form = new StringBuilder();
                for (NameValuePair pair : params.getBodyParams()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
                body = form.toString().getBytes(StandardCharsets.UTF_8);
                contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            }

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (cookieManager != null) {
                for (Map.Entry<String, List<String>> header : cookieManager.get(uri, conn.getRequestProperties()).entrySet()) {
                    for (String value : header.getValue()) {
                        conn.addRequestProperty(header.getKey(), value);
                    }
                }
            }
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();

            int code = conn.getResponseCode();
            if (cookieManager != null) {
                cookieManager.put(uri, conn.getHeaderFields());
            }
            if (code < 200 || code > 299) {
                String reason = conn.getResponseMessage();
                throw new HttpException(code, code + " " + (reason == null ? "" : reason), null);
            }
            return readText(conn);
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpException(0, e.getMessage() == null ? e.toString() : e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readText(HttpURLConnection conn) throws IOException {
        Charset charset = StandardCharsets.UTF_8;
        String type = conn.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    charset = Charset.forName(part.substring(8).trim());
                }
            }
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), charset);
    }
}

// Stand-in for xUtils 2 HttpUtils: runs the request on a worker thread (system proxy honoured), posts the callback to the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ProxySelector;
import java.nio.file.Files;

public class HttpUtils {

    private final DefaultHttpClient httpClient = createClient();

    private static DefaultHttpClient createClient() {
        PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
        DefaultHttpClient client = new DefaultHttpClient(manager);
        client.setRoutePlanner(new ProxySelectorRoutePlanner(manager.getSchemeRegistry(), ProxySelector.getDefault()));
        return client;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Unlike xUtils, which returns an HttpHandler and runs requests on its own thread pool, this
     * stub returns nothing and starts a new thread for each call.
     */
    public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        final boolean get = method == HttpRequest.HttpMethod.GET;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpException error;
                String msg;
                try {
                    HttpResponse response = httpClient.execute(get ? buildGet(url, params) : buildPost(url, params));
                    int status = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    final String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
                    if (status >= 200 && status < 300) {
                        main.post(new Runnable() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<T>((T) body));
                            }
                        });
                        return;
                    }
                    msg = response.getStatusLine().getReasonPhrase();
                    error = new HttpException(status + " " + msg);
                } catch (IOException e) {
                    msg = e.getMessage();
                    error = new HttpException(msg);
                    error.initCause(e);
                }
                final HttpException fError = error;
                final String fMsg = msg;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(fError, fMsg);
                    }
                });
            }
        }).start();
    }

    private static HttpUriRequest buildGet(String url, RequestParams params) {
        // Body parameters of a GET go into the query string, appended with "&" when the URL
        // already has a "?".
        if (params == null || params.getBodyParams().isEmpty()) {
            return new HttpGet(url);
        }
        String query = URLEncodedUtils.format(params.getBodyParams(), "UTF-8");
        return new HttpGet(url + (url.contains("?") ? "&" : "?") + query);
    }

    private static HttpUriRequest buildPost(String url, RequestParams params) throws IOException {
        HttpPost post = new HttpPost(url);
        if (params == null) {
            return post;
        }
        if (params.getFileParams().isEmpty()) {
            post.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), "UTF-8"));
            return post;
        }
        // The whole multipart body, including every file's bytes, is built in memory before the
        // request is sent.
        String boundary = "----xu" + Long.toHexString(System.nanoTime());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (org.apache.http.NameValuePair p : params.getBodyParams()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            out.write((p.getValue() == null ? "" : p.getValue()).getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (RequestParams.FileParam f : params.getFileParams()) {
            File file = f.file;
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.name
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + f.mimeType
                    + "\r\n\r\n").getBytes("UTF-8"));
            out.write(Files.readAllBytes(file.toPath()));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
        entity.setContentType("multipart/form-data; boundary=" + boundary);
        post.setEntity(entity);
        return post;
    }
}

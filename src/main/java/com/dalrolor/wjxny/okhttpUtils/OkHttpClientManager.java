/*
 * Sends JSON bodies by HTTP POST through one shared OkHttp client and reports each outcome through
 * HttpCallback. getServerUrl can send every request to another server named by a system property.
 * _getOkHttp rewrites the url with it, derives a client with per-call timeouts and enqueues the
 * call. onStart runs on the caller's thread before the request goes out. Exactly one of onSuccess
 * or onFailure follows later on an OkHttp worker thread, and each carries back the caller's code
 * unchanged.
 */
package com.dalrolor.wjxny.okhttpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求管理类（单例）：把 JSON 文本 POST 到接口，回调在 OkHttp 的工作线程上执行。
 */
public class OkHttpClientManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClientManager mInstance;

    /**
     * Every call derives its client from this one via newBuilder, so they share its connection
     * pool and dispatcher and differ only in timeouts.
     */
    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    private OkHttpClientManager() {
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    /**
     * 系统属性 wjxny.server（如 http://127.0.0.1:8080）设置时，用它替换地址的协议、主机和端口，
     * 路径和参数不变；未设置时原样返回。UploadUtil 也用它。
     */
    public static String getServerUrl(String url) {
        String server = System.getProperty("wjxny.server");
        HttpUrl requestUrl = HttpUrl.parse(url);
        HttpUrl serverUrl = server == null ? null : HttpUrl.parse(server);
        if (requestUrl == null || serverUrl == null) {
            return url;
        }
        // The port is copied along with the scheme, so a server given without a port uses its
        // scheme's default. For example, an http server on host H with no port turns an https
        // request for /a?b=1 into http on H, port 80, with /a?b=1 kept.
        return requestUrl.newBuilder().scheme(serverUrl.scheme()).host(serverUrl.host()).port(serverUrl.port()).build().toString();
    }

    /**
     * 异步 POST 请求
     *
     * @param url      接口地址
     * @param code     请求标识，原样传回回调
     * @param body     JSON 请求体（可以是 ""）
     * @param callback 回调
     * @param timeout  超时（毫秒）
     */
    public void _getOkHttp(String url, final int code, String body, final HttpCallback callback, int timeout) {
        callback.onStart(code);
        // In OkHttp a timeout of 0 means no limit.
        OkHttpClient client = mOkHttpClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder()
                .url(getServerUrl(url))
                .post(RequestBody.create(JSON, body))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(code);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result;
                try {
                    // Any non-2xx status counts as failure and its body is never read; the finally
                    // block still closes the response.
                    if (!response.isSuccessful()) {
                        callback.onFailure(code);
                        return;
                    }
                    result = response.body().string();
                } catch (IOException e) {
                    callback.onFailure(code);
                    return;
                } finally {
                    response.close();
                }
                // 有的解析会抛出未捕获的异常，不能让它打断 OkHttp 的线程
                try {
                    callback.onSuccess(result, code);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    public interface HttpCallback {
        void onStart(int code);

        void onSuccess(String result, int code);

        void onFailure(int code);
    }
}

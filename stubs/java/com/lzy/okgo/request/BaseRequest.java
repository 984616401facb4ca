// Stand-in for okgo's BaseRequest: keeps url, tag, params and headers, and runs the call on okhttp with callbacks on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Execute calls onBefore on the caller's thread and then queues a POST built from url, tag,
 * headers and the subclass body. urlParams reach the request only through generateRequestBody. A
 * non-2xx reply is closed and reported as an error carrying its code. Each result is posted to the
 * main thread and dropped if the call was cancelled by then, and a failure of a call that is
 * already cancelled is never reported. Params with a null key or value are dropped, and headers
 * replaces an earlier value of the same name.
 */
public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected Object tag;
    protected final Map<String, List<String>> urlParams = new LinkedHashMap<>();
    protected final Headers.Builder headers = new Headers.Builder();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        return params(key, value, true);
    }

    /** isReplace (default true) drops earlier values of the same key; false adds another value. */
    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params, boolean... isReplace) {
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                params(e.getKey(), e.getValue(), replace);
            }
        }
        return (R) this;
    }

    private R params(String key, String value, boolean replace) {
        if (key != null && value != null) {
            List<String> values = urlParams.get(key);
            if (values == null || replace) {
                values = new ArrayList<>();
                urlParams.put(key, values);
            }
            values.add(value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    protected abstract RequestBody generateRequestBody();

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        Request request = new Request.Builder().url(url).tag(tag).headers(headers.build())
                .post(generateRequestBody()).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    sendFailResult(callback, call, null, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    sendFailResult(callback, call, response, new IllegalStateException("服务器数据异常! code:" + response.code()));
                    return;
                }
                try {
                    T data = callback.convertSuccess(response);
                    sendSuccessResult(callback, data, call, response);
                } catch (Exception e) {
                    sendFailResult(callback, call, response, e);
                }
            }
        });
    }

    private <T> void sendSuccessResult(final AbsCallback<T> callback, final T data, final Call call, final Response response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) return;
                callback.onSuccess(data, call, response);
                callback.onAfter(data, null);
            }
        });
    }

    private <T> void sendFailResult(final AbsCallback<T> callback, final Call call, final Response response, final Exception e) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) return;
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}

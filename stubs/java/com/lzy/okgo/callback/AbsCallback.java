// Stand-in for okgo's AbsCallback: convertSuccess runs on okhttp's thread, the other callbacks on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Before the request is sent, on the caller's thread. */
    public void onBefore(BaseRequest request) {
    }

    /** Turns the response into T; a thrown exception goes to onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no response arrived. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** After onSuccess (e null) or onError (t null). */
    public void onAfter(T t, Exception e) {
    }
}

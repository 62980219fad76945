// Small stand-in for OkGo 3 (com.lzy.okgo.callback.StringCallback), written from this project's calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    /** Called on the main thread with the body as text. */
    public abstract void onSuccess(Response<String> response);

    /** Called on the main thread when the request failed (no connection, 404 or 5xx). */
    public void onError(Response<String> response) {
    }
}

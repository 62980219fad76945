// Small stand-in for OkGo 3 (com.lzy.okgo.model.Response), written from this project's calls.
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}

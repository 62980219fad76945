// Small stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest), written from this project's calls.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}

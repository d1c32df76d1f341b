/*
 * An immutable pair of an HTTP status code and its body text, both fixed in the constructor and
 * only read through the two getters.
 */
package com.sh.androidptsdk.utils.http;

/**
 * Status code and body text of one HTTP answer.
 */
public class HttpResponse {
    private final int responseCode;
    private final String responseBody;

    public HttpResponse(int responseCode, String responseBody) {
        this.responseCode = responseCode;
        this.responseBody = responseBody;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseBody() {
        return responseBody;
    }
}

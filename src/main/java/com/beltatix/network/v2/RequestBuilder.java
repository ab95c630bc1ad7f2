/*
 * Collects query parameters on a parsed URL and turns them into an HttpGet.
 */
package com.beltatix.network.v2;

import android.net.Uri;

import org.apache.http.client.methods.HttpGet;

/**
 * Builds a request to url with URL-encoded parameters.
 */
public class RequestBuilder {

    private Uri.Builder uri;

    public RequestBuilder(String url) {
        uri = Uri.parse(url).buildUpon();
    }

    public void addRequestParam(String name, String value) {
        // Values are encoded and appended; a repeated name adds a second pair rather than
        // replacing the first.
        uri.appendQueryParameter(name, value);
    }

    public HttpGet createGet() {
        return new HttpGet(uri.build().toString());
    }
}

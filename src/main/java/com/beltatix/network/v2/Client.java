/*
 * Sends one request per call with a fresh AndroidHttpClient, closed in finally whether the call
 * returns or throws, and turns the answer into a string.
 */
package com.beltatix.network.v2;

import android.net.http.AndroidHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Runs requests on the calling thread, which must not be the main one.
 */
public class Client {

    /**
     * Returns the body of a 200 answer; any other status or a failed request throws.
     */
    public String executeSync(HttpUriRequest request) throws IOException {
        AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        try {
            HttpResponse response = client.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                // A 404, for example, throws "Error 404 from" plus the request URI.
                throw new IOException("Error " + statusCode + " from " + request.getURI());
            }
            // Uses the entity's declared charset when it has one, and UTF-8 otherwise.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } finally {
            client.close();
        }
    }
}

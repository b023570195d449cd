/*
 * Builds a DELETE request for RequestBuilder.request, with every added parameter appended to the
 * resolved URL's query.
 */
package com.quararen.renovace2.request;

import com.quararen.renovace2.config.Config;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A DELETE request; the parameters go into the query.
 */
public class DeleteRequestBuidler extends RequestBuilder<DeleteRequestBuidler> {

    public DeleteRequestBuidler(Class<? extends Config> configClass) {
        super(configClass);
    }

    @Override
    protected Request buildRequest(HttpUrl url, Request.Builder builder) {
        // The parameters are appended in the order they were added, because params is a
        // LinkedHashMap.
        return builder.url(urlWithQueryParams(url)).delete().build();
    }
}

/*
 * Builds a PUT request whose parameters go into a form-encoded body made by
 * PostRequestBuilder.formBody, leaving the resolved URL's query as it is.
 */
package com.quararen.renovace2.request;

import com.quararen.renovace2.config.Config;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A PUT request whose parameters go into a form-encoded body.
 */
public class PutRequestBuidler extends RequestBuilder<PutRequestBuidler> {

    public PutRequestBuidler(Class<? extends Config> configClass) {
        super(configClass);
    }

    @Override
    protected Request buildRequest(HttpUrl url, Request.Builder builder) {
        return builder.url(url).put(PostRequestBuilder.formBody(params)).build();
    }
}

/*
 * Builds a POST request whose parameters travel as a form-encoded body, while the resolved URL is
 * sent without them in its query; PutRequestBuidler reuses formBody for its PUT body.
 */
package com.quararen.renovace2.request;

import com.quararen.renovace2.config.Config;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A POST request whose parameters go into a form-encoded body.
 */
public class PostRequestBuilder extends RequestBuilder<PostRequestBuilder> {

    public PostRequestBuilder(Class<? extends Config> configClass) {
        super(configClass);
    }

    @Override
    protected Request buildRequest(HttpUrl url, Request.Builder builder) {
        return builder.url(url).post(formBody(params)).build();
    }

    /**
     * Package-private so PutRequestBuidler can share it. Entries follow the map's iteration order,
     * which for params is insertion order, and an empty map gives an empty form.
     */
    static FormBody formBody(Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return form.build();
    }
}

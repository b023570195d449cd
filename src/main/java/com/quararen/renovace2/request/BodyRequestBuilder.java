package com.quararen.renovace2.request;

import com.quararen.renovace2.Renovace;
import com.quararen.renovace2.config.Config;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST request that sends a body of its own (JSON of an object, or any RequestBody); the
 * parameters go into the query.
 */
public class BodyRequestBuilder extends RequestBuilder<BodyRequestBuilder> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private RequestBody body;

    public BodyRequestBuilder(Class<? extends Config> configClass) {
        super(configClass);
    }

    public BodyRequestBuilder body(RequestBody body) {
        this.body = body;
        return this;
    }

    /**
     * The object as JSON, through Renovace.getGson().
     */
    public BodyRequestBuilder jsonBody(Object object) {
        this.body = RequestBody.create(JSON, Renovace.getGson().toJson(object));
        return this;
    }

    @Override
    protected Request buildRequest(HttpUrl url, Request.Builder builder) {
        RequestBody requestBody = body != null ? body : RequestBody.create(JSON, "{}");
        return builder.url(urlWithQueryParams(url)).post(requestBody).build();
    }
}

package com.quararen.renovace2;

import android.support.annotation.Nullable;

import com.quararen.renovace2.Util.RenovaceLogUtil;
import com.quararen.renovace2.config.Config;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Holds, per Config class, the Config instance, its OkHttp client and the Retrofit instance built
 * on them. An entry is made by registerConfig, or on the first getInstance for that class.
 * <p>
 * The Retrofit instance turns service interfaces (retrofit2.http annotations, methods returning
 * io.reactivex.Observable) into calls on the client. Answers are converted by RenovaceFunc: a
 * return type that is a RenovaceBean (or a subclass such as BaseBean) is parsed as the envelope
 * with StructType.Bean, so an envelope that is not a success ends the stream with a
 * RenovaceException; any other type is converted directly (String, numbers, ResponseBody, or Gson).
 */
public class Api {

    private static final Map<Class<? extends Config>, Api> APIS = new HashMap<>();

    private final Config config;
    private final OkHttpClient client;
    private final Retrofit retrofit;

    private Api(Config config) {
        this.config = config;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS)
                .addInterceptor(new CommonParamsInterceptor(config))
                .build();
        String baseUrl = config.getBaseUrl();
        // Retrofit wants a base URL that ends in '/'.
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new RenovaceConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Makes the entry for config unless it exists.
     */
    public static synchronized void registerConfig(Class<? extends Config> config) {
        if (config == null) {
            throw new RuntimeException("config == null");
        }
        if (APIS.containsKey(config)) {
            return;
        }
        Config instance;
        try {
            instance = config.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create config " + config.getName(), e);
        }
        APIS.put(config, new Api(instance));
        RenovaceLogUtil.debug("config registered: " + config.getName() + " baseUrl=" + instance.getBaseUrl());
    }

    /**
     * The Retrofit instance of config, made on first use.
     */
    public static synchronized Retrofit getInstance(Class<? extends Config> config) {
        registerConfig(config);
        return APIS.get(config).retrofit;
    }

    /**
     * The client of config, or null while config has no entry.
     */
    @Nullable
    public static synchronized OkHttpClient getClient(Class<? extends Config> config) {
        Api api = APIS.get(config);
        return api == null ? null : api.client;
    }

    /**
     * The Config instance of config, made on first use.
     */
    public static synchronized Config getConfig(Class<? extends Config> config) {
        registerConfig(config);
        return APIS.get(config).config;
    }

    /**
     * Adds Config.getCommonParams to each request: into a form-encoded body, else into the query.
     */
    static class CommonParamsInterceptor implements Interceptor {

        private final Config config;

        CommonParamsInterceptor(Config config) {
            this.config = config;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Map<String, String> params = config.getCommonParams();
            if (params == null || params.isEmpty()) {
                return chain.proceed(request);
            }

            RequestBody body = request.body();
            if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                FormBody.Builder builder = new FormBody.Builder();
                Set<String> names = new HashSet<>();
                for (int i = 0; i < form.size(); i++) {
                    names.add(form.name(i));
                    builder.addEncoded(form.encodedName(i), form.encodedValue(i));
                }
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null && !names.contains(entry.getKey())) {
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
                request = request.newBuilder().method(request.method(), builder.build()).build();
            } else {
                HttpUrl url = request.url();
                HttpUrl.Builder builder = url.newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null && url.queryParameter(entry.getKey()) == null) {
                        builder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                request = request.newBuilder().url(builder.build()).build();
            }
            RenovaceLogUtil.debug(request.method() + " " + request.url());
            return chain.proceed(request);
        }
    }

    /**
     * Retrofit converters of this library: answers through RenovaceFunc, @Body arguments as JSON
     * through Renovace.getGson().
     */
    static class RenovaceConverterFactory extends Converter.Factory {

        private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            final Type responseType = type;
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        return new RenovaceFunc<Object>(responseType, StructType.Bean).convert(value);
                    } catch (RuntimeException | IOException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new RenovaceException(RenovaceCode.PARSE_ERROR, e.getMessage());
                    }
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            final Type bodyType = type;
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    return RequestBody.create(JSON, Renovace.getGson().toJson(value, bodyType));
                }
            };
        }
    }
}

package com.quararen.renovace2.request;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import com.quararen.renovace2.Api;
import com.quararen.renovace2.RenovaceBean;
import com.quararen.renovace2.RenovaceCode;
import com.quararen.renovace2.RenovaceException;
import com.quararen.renovace2.RenovaceFunc;
import com.quararen.renovace2.ResultCallback;
import com.quararen.renovace2.StructType;
import com.quararen.renovace2.Util.RenovaceLogUtil;
import com.quararen.renovace2.Util.Utils;
import com.quararen.renovace2.config.Config;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request on the client of a Config: url (absolute, or relative to the Config's base URL),
 * parameters and headers, then request(...) to run it. The subclasses say how the parameters
 * travel (query, form or body).
 *
 * @param <R> the builder's own type, so the setters chain
 */
public abstract class RequestBuilder<R extends RequestBuilder<R>> {

    protected final Class<? extends Config> configClass;
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected StructType structType = StructType.Result;

    public RequestBuilder(Class<? extends Config> configClass) {
        this.configClass = configClass;
    }

    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    public R url(String url) {
        this.url = url;
        return self();
    }

    /**
     * A null value leaves the parameter out; any other value is sent as String.valueOf(value).
     */
    public R addParam(String name, Object value) {
        if (value != null) {
            params.put(name, String.valueOf(value));
        }
        return self();
    }

    public R addParams(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return self();
    }

    public R addHeader(String name, String value) {
        headers.put(name, value);
        return self();
    }

    /**
     * How request(ResultCallback) hands on the answer; Result when not set.
     */
    public R structType(StructType structType) {
        this.structType = structType;
        return self();
    }

    /**
     * The request of this builder, with its method and body.
     */
    protected abstract Request buildRequest(HttpUrl url, Request.Builder builder);

    /**
     * The url resolved against the Config's base URL.
     */
    protected HttpUrl resolveUrl() {
        if (url == null) {
            throw new RuntimeException("url == null");
        }
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute != null) {
            return absolute;
        }
        String baseUrl = Api.getConfig(configClass).getBaseUrl();
        HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        HttpUrl resolved = base == null ? null : base.resolve(url);
        if (resolved == null) {
            throw new RuntimeException("cannot resolve url " + url + " against " + baseUrl);
        }
        return resolved;
    }

    /**
     * The url with the parameters added to its query.
     */
    protected HttpUrl urlWithQueryParams(HttpUrl url) {
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Runs the request when subscribed (on the subscribing thread) and hands on the data of the
     * envelope beanClass&lt;dataClass&gt; (StructType.Result): a RenovaceException ends the stream
     * when the envelope is not a success.
     */
    public <T> Observable<T> request(Class<? extends RenovaceBean> beanClass, Class<T> dataClass) {
        return request(Utils.parameterizedType(beanClass, dataClass), StructType.Result);
    }

    /**
     * Runs the request when subscribed (on the subscribing thread) and converts the body to
     * responseType with RenovaceFunc. An HTTP status outside 2xx ends the stream with a
     * RenovaceException carrying that status; an IOException with one carrying
     * RenovaceCode.NETWORK_ERROR.
     */
    public <T> Observable<T> request(final Type responseType, final StructType structType) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                OkHttpClient client = client();
                Request.Builder builder = new Request.Builder();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
                Request request = buildRequest(resolveUrl(), builder);
                RenovaceLogUtil.debug("request " + request.method() + " " + request.url());
                final Call call = client.newCall(request);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        call.cancel();
                    }
                });

                T result;
                try {
                    Response response;
                    try {
                        response = call.execute();
                    } catch (IOException e) {
                        throw new RenovaceException(RenovaceCode.NETWORK_ERROR, e.getMessage());
                    }
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        if (body != null) {
                            body.close();
                        }
                        throw new RenovaceException(response.code(), response.message());
                    }
                    result = new RenovaceFunc<T>(responseType, structType).apply(body);
                } catch (Throwable e) {
                    emitter.tryOnError(e);
                    return;
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    /**
     * Runs the request on an io thread and reports to callback on the main thread: onStart first,
     * then onSuccess or onError(code, e), the code being RenovaceException.getCode() or
     * RenovaceCode.UNKNOWN_ERROR. The answer's type is callback.getResponseType(structType).
     * Nothing is reported once the callback's owner is destroyed.
     */
    public <T> Disposable request(final ResultCallback<T> callback) {
        Observable<T> observable = request(callback.getResponseType(structType), structType);
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        if (isAlive(callback)) {
                            callback.onStart();
                        }
                    }
                })
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        if (isAlive(callback)) {
                            callback.onSuccess(t);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        RenovaceLogUtil.error("request failed: " + e);
                        if (isAlive(callback)) {
                            int code = e instanceof RenovaceException
                                    ? ((RenovaceException) e).getCode() : RenovaceCode.UNKNOWN_ERROR;
                            callback.onError(code, e);
                        }
                    }
                });
    }

    private static boolean isAlive(ResultCallback<?> callback) {
        LifecycleOwner owner = callback.getOwner();
        return owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    /**
     * The client registered for the config class, registered on first use.
     */
    protected OkHttpClient client() {
        Api.registerConfig(configClass);
        return Api.getClient(configClass);
    }
}

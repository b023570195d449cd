/*
 * Static entry point for an HTTP layer built on OkHttp. It holds the application context, a
 * default Config class, a shared Gson and a list of RespCodeInteceptor objects, and hands out
 * service objects and request builders bound to a Config. init or initWithConfig must run first:
 * it creates the interceptor list used by addInterceptor and removeInterceptor, and installs
 * RenovaceErrorHandler as RxJava's global error handler. Calls without a Config argument use the
 * default one and throw a RuntimeException while it is null.
 */
package com.quararen.renovace2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.quararen.renovace2.Util.RenovaceLogUtil;
import com.quararen.renovace2.config.Config;
import com.quararen.renovace2.request.BodyRequestBuilder;
import com.quararen.renovace2.request.DeleteRequestBuidler;
import com.quararen.renovace2.request.GetRequestBuidler;
import com.quararen.renovace2.request.PostRequestBuilder;
import com.quararen.renovace2.request.PutRequestBuidler;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

public class  Renovace {

    // 默认服务Config类
    private static Class<? extends Config> defaultConfig;
    // 全局的Context对象
    private static Context appContext;
    // 全局的拦截器对象
    private static List<RespCodeInteceptor> interceptors = null;

    /**
     * 初始化配置类
     * @param context
     */
    public static void init(@NonNull Context context, boolean isDebug){
        // Leaves the default Config null, so createService and the request builders without a
        // Config argument throw until setDefaultConfig is called.
        initWithConfig(context, null, isDebug);
    }
    /**
     * 整合配置类
     * @param context
     * @param defaultConfig
     */
    public static void initWithConfig(@NonNull Context context, Class<? extends Config> defaultConfig, boolean isDebug){
        // Keeps the application context rather than the one passed in, so an Activity is not held
        // by this static field.
        Renovace.appContext = context.getApplicationContext();
        // Copy-on-write, so RenovaceFunc can iterate it while other threads add or remove
        // interceptors. Each init replaces it, dropping interceptors added earlier.
        Renovace.interceptors = new CopyOnWriteArrayList<>();
        // A null class is accepted here and clears any earlier default.
        Renovace.setDefaultConfig(defaultConfig);
        RenovaceLogUtil.isDebug = isDebug;

        // Process-wide: RxJava errors that reach no subscriber are logged by RenovaceErrorHandler
        // instead of going to RxJava's default handling.
        RxJavaPlugins.setErrorHandler(new RenovaceErrorHandler());
    }

    /**
     * 全局添加一个Config
     * @param config
     */
    public static void registerConfig(Class<? extends Config> config){
        // Delegates to Api; this class keeps no list of registered configs.
        Api.registerConfig(config);
    }

    /**
     * 获取系统的Application Context对象
     * @return
     */
    public static Context getContext(){
        return Renovace.appContext;
    }

    /**
     * 设置服务类
     * @param config
     */
    public static void setDefaultConfig(Class<? extends Config> config){
        Renovace.defaultConfig = config;
    }
    /**
     * 获取服务类
     */
    public static Class<? extends Config> getDefaultConfig() {
        return defaultConfig;
    }
    /**
     * 通过config类获取当前类存放的客户端对象
     * @param config
     * @return
     */
    @Nullable
    public static OkHttpClient getClient(Class<? extends Config> config){
        return Api.getClient(config);
    }
    /**
     * 自定义替换Gson类的接口，方便内部进行调用，主要设置一些全局转化规则
     * @param gson
     */
    public static void setGson(Gson gson){
        Renovace.gson = gson;
    }
    /**
     * 获取设置的Gson类
     * @return
     */
    public static Gson getGson(){
        // Built lazily on first use. A Gson passed to setGson before that is used instead, and one
        // set later replaces the default for all following calls.
        if(gson == null)
            gson = new Gson();
        return gson;
    }
    /**
     * 用于构建gson对象，可以自己添加一些全局推崇的转化规则
     */
    private static Gson gson;

    /**
     * Returns the live list, not a copy, so callers see later additions; it is null before init.
     */
    public static synchronized List<RespCodeInteceptor> getInterceptors(){
        return interceptors;
    }
    /**
     * 添加拦截器
     * @param interceptor
     */
    public static void addInterceptor(RespCodeInteceptor interceptor){
        // Throws a NullPointerException if init has not run, since the list is still null.
        interceptors.add(interceptor);
    }
    /**
     * 删除拦截器
     * @param interceptor
     */
    public static void removeInterceptor(RespCodeInteceptor interceptor){
        interceptors.remove(interceptor);
    }

    /**
     * 使用默认的Config，调用方法来将interface变为service对象
     * @param tClass
     * @param <T>
     * @return
     */
    public static <T> T createService(Class<T> tClass){
        // The default must be set through initWithConfig or setDefaultConfig before this overload
        // is used.
        if(defaultConfig == null)
            throw new RuntimeException("mDefaultConfig == null, you must set a default config before!");
        return Api.getInstance(defaultConfig).create(tClass);
    }

    /**
     * 使用指定的Config，调用方法来将interface变为service对象
     * @param service
     * @param tClass
     * @param <T>
     * @return
     */
    public static <T> T createService(Class<? extends Config> service, Class<T> tClass){
        // Uses the given Config whatever the default is.
        return Api.getInstance(service).create(tClass);
    }



    /**
     * 将工程构建成一个get请求对象，使用默认配置文件
     * @return
     */
    public static <T> GetRequestBuidler getRequest(){
        // The builders without a Config argument pass the current default, so the null check in
        // the overloads that take a Config also covers a missing default.
        return getRequest(defaultConfig);
    }

    /**
     * 将工程构建成一个get请求对象，使用指定的config配置文件
     * @param clientConfig
     * @return
     */
    public static <T> GetRequestBuidler getRequest(Class<? extends Config> clientConfig){
        if(clientConfig == null){
            throw new RuntimeException("clientConfig == null");
        }
        return new GetRequestBuidler(clientConfig);
    }

    /**
     * 将工程构建成一个post请求对象，使用默认配置文件
     * @return
     */
    public static <T> PostRequestBuilder postRequest(){
        return postRequest(defaultConfig);
    }

    /**
     * 将工程构建成一个post请求对象，使用指定的config配置文件
     * @param clientConfig
     * @return
     */
    public static <T> PostRequestBuilder postRequest(Class<? extends Config> clientConfig){
        if(clientConfig == null){
            throw new RuntimeException("clientConfig == null");
        }
        return new PostRequestBuilder(clientConfig);
    }

    /**
     * 通过默认Config构造一个PutRequestBuilder
     * @return
     */
    public static PutRequestBuidler putRequest(){
        return putRequest(defaultConfig);
    }

    /**
     * 通过指定Config构造一个PutRequestBuilder
     * @param config
     * @return
     */
    public static PutRequestBuidler putRequest(Class<? extends Config> config){
        if(config == null)
            throw new RuntimeException("clientConfig == null");
        return new PutRequestBuidler(config);
    }

    /**
     * 通过默认Config构造一个DeleteRequestBuidler
     * @return
     */
    public static DeleteRequestBuidler deleteRequest(){
        return deleteRequest(defaultConfig);
    }

    /**
     * 通过指定Config构造一个DeleteRequestBuidler
     * @param config
     * @return
     */
    public static DeleteRequestBuidler deleteRequest(Class<? extends Config> config){
        if(config == null)
            throw new RuntimeException("clientConfig == null");
        return new DeleteRequestBuidler(config);
    }

    /**
     * 通过BodyRequest的形式发送请求，默认的config
     * @return
     */
    public static BodyRequestBuilder bodyRequest(){
        return bodyRequest(defaultConfig);
    }

    /**
     * 通过BodyRequest的形式发送请求，自定义的config
     * @param config
     * @return
     */
    public static BodyRequestBuilder bodyRequest(Class<? extends Config> config){
        if(config == null)
            throw new RuntimeException("clientConfig == null");
        return new BodyRequestBuilder(config);
    }
}

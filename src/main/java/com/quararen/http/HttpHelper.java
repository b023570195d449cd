/*
 * Static entry point for HTTP calls built on Renovace: init or initWithConfig records the base URL
 * and debug flag and sets up Renovace, the request methods return Renovace builders that already
 * have their URL, and execute turns a built request into an Observable. Response-code interceptors
 * are added and removed directly on Renovace. The shared configProvider starts as a placeholder
 * until setConfigProvider replaces it. That placeholder reports user and app id "0", an empty
 * token, device id and sign, channel "empty_channel" and null extra params.
 */
package com.quararen.http;

import android.content.Context;

import com.quararen.renovace2.Renovace;
import com.quararen.renovace2.RenovaceBean;
import com.quararen.renovace2.RespCodeInteceptor;
import com.quararen.renovace2.config.Config;
import com.quararen.renovace2.request.BodyRequestBuilder;
import com.quararen.renovace2.request.DeleteRequestBuidler;
import com.quararen.renovace2.request.GetRequestBuidler;
import com.quararen.renovace2.request.PostRequestBuilder;
import com.quararen.renovace2.request.PutRequestBuidler;
import com.quararen.renovace2.request.RequestBuilder;

import io.reactivex.Observable;

import java.util.Map;

public class HttpHelper {
    /**
     * Package-visible statics set by initWithConfig, holding the values from its latest call.
     */
    static String baseUrl;
    static boolean debug = false;

    static ConfigProvider configProvider = new ConfigProvider() {
        @Override
        public String getUserId() {
            return "0";
        }

        @Override
        public String getAppId() {
            return "0";
        }

        @Override
        public String getToken() {
            return "";
        }

        @Override
        public String getDeviceId() {
            return "";
        }

        @Override
        public String getChannel() {
            return "empty_channel";
        }

        @Override
        public String getSign() {
            return "";
        }

        @Override
        public Map<String, Object> getExtraParams() {
            return null;
        }
    };

    /**
     * 使用默认配置初始化<br/>
     * @param context 上下文
     * @param baseUrl 主机地址
     * @param debug 是否为调试模式
     */
    public static void init(Context context, String baseUrl, boolean debug) {
        initWithConfig(context, baseUrl, DefaultHttpConfig.class, debug);
    }

    /**
     * Stores baseUrl and debug before handing the config class to Renovace; the request builders
     * below still name DefaultHttpConfig whatever class is passed here.
     */
    public static void initWithConfig(Context context, String baseUrl, Class<? extends Config> configClz, boolean debug) {
        HttpHelper.baseUrl = baseUrl;
        HttpHelper.debug = debug;
        Renovace.initWithConfig(context, configClz, debug);
    }

    public static void addInterceptor(RespCodeInteceptor interceptor){
        Renovace.addInterceptor(interceptor);
    }

    public static void removeInterceptor(RespCodeInteceptor interceptor){
        Renovace.removeInterceptor(interceptor);
    }

    /**
     * Empties the list Renovace returns from getInterceptors, which drops interceptors added with
     * addInterceptor.
     */
    public static void clearRequests(){
        Renovace.getInterceptors().clear();
    }

    /**
     * Get请求<br />
     * @param url Path路径
     * @return Get请求Builder
     */
    public static GetRequestBuidler getRequest(String url){
        return (GetRequestBuidler) Renovace.getRequest(DefaultHttpConfig.class)
                .url(url);
    }

    /**
     * Post请求提交表单数据<br />
     * @param url 请求地址
     * @return PostBuilder
     */
    public static PostRequestBuilder postRequest(String url){
        return (PostRequestBuilder) Renovace.postRequest(DefaultHttpConfig.class)
                .url(url);
    }

    /**
     * Delete请求<br />
     * @param url 路径
     * @return DeleteBuilder
     */
    public static DeleteRequestBuidler deleteRequest(String url) {
        return Renovace.deleteRequest(DefaultHttpConfig.class)
                .url(url);
    }

    public static PutRequestBuidler putRequest(String url) {
        return Renovace.putRequest(DefaultHttpConfig.class)
                .url(url);
    }

    public static BodyRequestBuilder bodyRequest(String url) {
        return Renovace.bodyRequest(DefaultHttpConfig.class)
                .url(url);
    }

    /**
     * Requests with RenovaceBean as the outer response class and clazz as the payload type, and
     * returns the Observable the builder produces.
     */
    public static <T> Observable<T> execute(RequestBuilder request, final Class<T> clazz) {
        return request.request(RenovaceBean.class, clazz);
    }

    /**
     * 设置配置提供者<br />
     * @param provider config提供者
     */
    public static void setConfigProvider(ConfigProvider provider) {
        HttpHelper.configProvider = provider;
    }

}

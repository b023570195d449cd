/*
 * Static facade over ARouter that turns a path string, a Uri or a prepared Postcard into a
 * navigation. navigate, navigateUri and their flag and callback variants build a Postcard and pass
 * it to navigatePostcardWithCallback. That method checks the path and context, copies query
 * parameters into the extras, runs the registered RouterInteceptor list, then hands the result to
 * ARouter. init or initWithReset must run first: it sets the logger, initialises ARouter and
 * creates the interceptor list that addInterceptor and runInterceptors depend on. Interceptors are
 * held by weak references, so a caller must keep its own strong reference for one to stay
 * registered.
 */
package com.quararen.prouter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PRouter {

    private static final String TAG = "PRouter";
    public static final String PARAMS_KEY = "pincerouter_key_params";


    /**
     * Initialises with ARouter's debug switches left off.
     */
    public static void init(Application application){
        initWithReset(application, false);
    }
    /**
     * 初始化
     * @param application
     */
    public static void initWithReset(Application application, boolean reset) {
        // A null application makes the whole call a no-op and leaves interceptors null, so
        // addInterceptor then ignores every interceptor.
        if(application != null) {
            ARouter.setLogger(new PLogger()); //设置日志打印器
            if (reset) {
                // Only when reset is true; these switches are set before ARouter.init so they are
                // in force while ARouter initialises.
                ARouter.openLog();
                ARouter.openDebug();
                ARouter.printStackTrace();
            }
            ARouter.init(application); //初始化
            // Created again on every init call, so interceptors registered before a second init
            // are dropped.
            interceptors = new ArrayList<>(4);
        }
    }

    /**
     * Weak references, so the router never keeps an interceptor alive; entries whose interceptor
     * has been collected are removed in runInterceptors.
     */
    private static List<WeakReference<RouterInteceptor>> interceptors;
    /**
     * 添加拦截器
     * @param inteceptor
     */
    public synchronized static void addInterceptor(RouterInteceptor inteceptor){
        // Duplicates are found by identity, so the same instance is added once, while two equal
        // but distinct instances can both be added.
        if(inteceptor != null && interceptors != null && !containsReference(interceptors, inteceptor)) {
            interceptors.add(new WeakReference<>(inteceptor));
        }
    }

    /**
     * 判断该list的成员中是否有WeakReference的对象，且该对象包含需要判断的对象
     * @param list
     * @param thiz
     * @return
     */
    private static boolean containsReference(List list, Object thiz){
        boolean result = false;
        for(Object obj : list){
            if(obj instanceof WeakReference){
                WeakReference ref = (WeakReference) obj;
                // Identity comparison; a cleared reference never matches.
                if(ref.get() != null && ref.get() == thiz){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 执行拦截器
     * @param postcard
     * @return
     */
    private static Postcard runInterceptors(Postcard postcard){
        // With no live interceptor, or when every one throws, the postcard passes through
        // unchanged.
        Postcard rePostcard = postcard;
        //遍历拦截器对象
        Iterator<WeakReference<RouterInteceptor>> iterator = interceptors.iterator();

        while(iterator.hasNext()){
            WeakReference<RouterInteceptor> create = iterator.next();
            // Removal goes through the iterator so the loop stays valid while collected entries
            // are pruned.
            if(create.get() == null){
                iterator.remove();
                continue;
            }
            RouterInteceptor inteceptor = create.get();
            try{
                // Only the first live interceptor that returns without throwing is applied, and
                // the loop stops there. E.g. with A throwing and B returning p2, the result is p2
                // and an interceptor C after B is never called.
                rePostcard = inteceptor.intercept(rePostcard);
                break;
            }catch (Exception e){
                e.printStackTrace();
                // A throwing interceptor is logged and the next one is tried with the same
                // postcard.
                continue;
            }

        }

        return rePostcard;
    }

    /**
     * 路由导航的跳转操作
     * @param context
     * @param url
     */
    public static void navigate(Context context, String url){
        navigatePostcard(context, ARouter.getInstance().build(url));
    }

    /**
     * 路由导航的跳转带flags标签操作
     * @param context
     * @param url
     * @param flag
     */
    public static void navigateWithFlags(Context context, String url, int flag){
        // withFlags stores Intent flags on the postcard, which ARouter applies when it starts the
        // target activity.
        navigatePostcard(context, ARouter.getInstance().build(url).withFlags(flag));
    }

    /**
     * 路由导航的跳转操作带回调
     * @param context
     * @param url
     * @param callBack
     */
    public static void navigateWithCallback(Context context, String url, PRouterCallBack callBack){
        // The callback receives the local check failures as well as ARouter's lost, interrupted
        // and arrival results through NavigationCallbackImpl.
        navigatePostcardWithCallback(context, ARouter.getInstance().build(url), callBack);
    }

    /**
     * 路由导航的跳转带flags标签操作并带回调
     * @param context
     * @param url
     * @param flag
     * @param callBack
     */
    public static void navigateWithFlagsAndCallback(Context context, String url, int flag, PRouterCallBack callBack){
        navigatePostcardWithCallback(context, ARouter.getInstance().build(url).withFlags(flag), callBack);
    }

    /**
     * 路由导航uri
     * @param context
     * @param uri
     */
    public static void navigateUri(Context context, Uri uri){
        navigatePostcard(context, ARouter.getInstance().build(uri));
    }

    /**
     * 路由导航uri 带标签flag
     * @param context
     * @param uri
     * @param flag
     */
    public static void navigateUriWithFlags(Context context, Uri uri, int flag){
        navigatePostcard(context, ARouter.getInstance().build(uri).withFlags(flag));
    }

    /**
     * 路由导航uri 带回调
     * @param context
     * @param uri
     * @param callBack
     */
    public static void navigateUriWithCallback(Context context, Uri uri, PRouterCallBack callBack){
        navigatePostcardWithCallback(context, ARouter.getInstance().build(uri), callBack);
    }

    /**
     * 路由导航uri 带标签flag 并带回调
     * @param context
     * @param uri
     * @param flag
     * @param callBack
     */
    public static void navigateUriWithFlagsAndCallback(Context context, Uri uri, int flag, PRouterCallBack callBack){
        navigatePostcardWithCallback(context, ARouter.getInstance().build(uri).withFlags(flag), callBack);
    }

    /**
     * 路由导航Postcard
     * @param context
     * @param postcard
     */
    public static void navigatePostcard(Context context, @NonNull Postcard postcard){
        // A null callback means failures are dropped silently and ARouter gets no navigation
        // callback.
        navigatePostcardWithCallback(context, postcard, null);
    }

    /**
     * 路由导航Postcard 带requestCode，经过拦截器后startActivityForResult
     * @param activity
     * @param postcard
     * @param requestCode
     */
    public static void navigatePostcardForResult(Activity activity, @NonNull Postcard postcard, int requestCode){
        // Unlike the other overloads, this skips the path and context checks and the
        // query-to-extras step, and passes no callback, so failures are not reported.
        ARouter.getInstance().navigation(activity, runInterceptors(postcard), requestCode, null);
    }

    /**
     * 路由导航Postcard 带回调
     * @param context
     * @param postcard
     * @param callBack
     */
    public static void navigatePostcardWithCallback(Context context, @NonNull Postcard postcard, PRouterCallBack callBack){
        // Checks run in order, empty path first and then a null context; each failure reports
        // PRESLOVE_ERROR with its own message and nothing is navigated.
        if(TextUtils.isEmpty(postcard.getPath())){
            if(callBack != null){
                callBack.onError(PRouterCallBack.TYPE.PRESLOVE_ERROR, "url null");
            }
        }else if(context == null){
            if(callBack != null){
                callBack.onError(PRouterCallBack.TYPE.PRESLOVE_ERROR, "context null");
            }
        }else{
            try{
                //判断是否带大参数特殊处理，大参数解析出来放到bundle对象
                // A postcard built from a Uri keeps it; one built from a path string gets the
                // path parsed, and routes by the part before the query.
                Uri uri = postcard.getUri();
                if(uri == null){
                    uri = Uri.parse(postcard.getPath());
                    postcard.setUri(uri);
                    // A string with no path part, such as a bare "?a=1", keeps its original path.
                    // For "/shop/detail?id=7" the path becomes "/shop/detail" and id="7" becomes
                    // an extra.
                    if(!TextUtils.isEmpty(uri.getPath())){
                        postcard.setPath(uri.getPath());
                    }
                }
                HashMap<String, String> map = parseQueryParams(uri);
                // Query values are added as String extras on top of any extras already present,
                // and a key already in the bundle is overwritten by the query value.
                if(map != null && !map.isEmpty()){
                    Bundle bundle = postcard.getExtras();
                    if(bundle == null){
                        bundle = new Bundle();
                    }
                    for(String key : map.keySet()){
                        String value = map.get(key);
                        bundle.putString(key, value);
                    }
                    // The merged bundle is set back on the postcard, which also covers the case
                    // where a new bundle was created above.
                    postcard.with(bundle);
                }
                //调用拦截器方法
                Postcard postcard2 = runInterceptors(postcard);
                //调用转发方法
                doNavigate(context, postcard2, callBack == null ? null : new NavigationCallbackImpl(callBack));
            }catch (Exception e){
                // Any exception from parsing, the interceptors or ARouter itself is reported under
                // the same "uri error" message; without a callback it is dropped.
                if(callBack != null){
                    callBack.onError(PRouterCallBack.TYPE.PRESLOVE_ERROR, "uri error");
                }
            }

        }
    }

    /**
     * 解析大的参数列表
     * @param uri
     * @return
     */
    private static HashMap<String, String> parseQueryParams(Uri uri){
        // Returns null when the uri is null or has no query. If decoding fails partway, the map
        // keeps the pairs already put, because the catch swallows the error.
        HashMap<String, String> params = null;
        if(uri != null){
            // The encoded query is used so that escaped "&" and "=" inside values do not split
            // pairs; keys and values are decoded only after splitting.
            String query = uri.getEncodedQuery();
            if(!TextUtils.isEmpty(query)){
                params = new HashMap<>(8);
                try{
                    // "url" must be a whole key (first, or after "&"), so keys such as
                    // "web_url" are read as ordinary pairs.
                    int urlIndex = query.startsWith("url=") ? 0 : query.indexOf("&url=") + 1;
                    if(query.startsWith("url=", urlIndex)){
                        String url = URLDecoder.decode(query.substring(urlIndex + 4), "UTF-8");
                        params.put("url", url);
                        query = query.substring(0, urlIndex);
                    }
                    if(query.length() > 0) {
                        String[] items = query.split("&");
                        for (String item : items) {
                            int index = item.indexOf("=");
                            // Skips items with no key or no value, such as "=x", "k=" and "k"; a
                            // later duplicate key overwrites an earlier one, and URLDecoder turns
                            // "+" into a space.
                            if (index > 0 && index < item.length() - 1) {
                                String key = URLDecoder.decode(item.substring(0, index), "UTF-8");
                                String value = URLDecoder.decode(item.substring(index + 1), "UTF-8");

                                params.put(key, value);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /**
     * 做实际的跳转
     * @param context
     * @param postcard
     * @param navigationCallback
     */
    private static void doNavigate(Context context, Postcard postcard, NavigationCallback navigationCallback){
        // A request code of -1 asks ARouter for a plain start with no result expected.
        ARouter.getInstance().navigation(context, postcard, -1, navigationCallback);
    }

    /**
     * Navigates with no context and skips the interceptors and query handling; returns whatever
     * ARouter resolves for the path.
     */
    public static Object getProvider(String url){
        return ARouter.getInstance().build(url).navigation();
    }
    /**
     * Passes the context to ARouter directly; the interceptors and query parsing in this class are
     * skipped.
     */
    public static Object navigateForObject(Context context, String url){
        return ARouter.getInstance().build(url).navigation(context);
    }
    /**
     * Only runs the interceptors on a postcard holding the parsed Uri; their result is discarded
     * and no ARouter navigation happens here, so any effect comes from the interceptors
     * themselves.
     */
    public static void navigateUriString(String uriStr){
        Postcard postcard = new Postcard();
        postcard.setUri(Uri.parse(uriStr));
        runInterceptors(postcard);
    }
}

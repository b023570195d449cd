/*
 * Adapts ARouter's navigation callback to a PRouterCallBack: arrival reports success, a lost route
 * or an interrupt reports an error of the matching type with no message, and a found route reports
 * nothing.
 */
package com.quararen.prouter;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

/**
 * 跳转回调类
 */
class NavigationCallbackImpl implements NavigationCallback {

    /**
     * May be null; each handler checks it, so a navigation with no listener still completes.
     */
    PRouterCallBack callBack;

    public NavigationCallbackImpl(PRouterCallBack callBack){
        this.callBack = callBack;
    }

    @Override
    public void onFound(Postcard postcard) {

    }

    @Override
    public void onLost(Postcard postcard) {
        if(callBack != null)
            callBack.onError(PRouterCallBack.TYPE.LOSTURL, null);
    }

    @Override
    public void onArrival(Postcard postcard) {
        if(callBack != null)
            callBack.onSuccess();
    }

    @Override
    public void onInterrupt(Postcard postcard) {
        if(callBack != null)
            callBack.onError(PRouterCallBack.TYPE.INTERRUPT, null);
    }
}

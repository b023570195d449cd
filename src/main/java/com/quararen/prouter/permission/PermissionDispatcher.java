/*
 * Process-wide singleton that passes permission-denied events to registered listeners.
 * PermissionInterceptor calls notifyDenied when a request is refused, and each live callback
 * receives the activity and the denied permission. Callbacks are held weakly, so a listener stays
 * registered only while something else references it. Entries whose listener has been collected
 * are removed during notification.
 */
package com.quararen.prouter.permission;

import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 权限申请通知接口
 */
public class PermissionDispatcher {

    public interface PermissionInterceptorCallback{
        public void onPermissionDenied(FragmentActivity context, String permission);
    }

    private static final PermissionDispatcher INSTANCE = new PermissionDispatcher();
    private List<WeakReference<PermissionInterceptorCallback>> callbacks;
    public static PermissionDispatcher getInstance(){
        return INSTANCE;
    }

    private PermissionDispatcher(){
        callbacks = new ArrayList<>(4);
    }
    public void addCallback(PermissionInterceptorCallback callback){
        // Duplicates are found by identity, and null is rejected.
        if(!containsReference(callbacks, callback) && callback != null){
            callbacks.add(new WeakReference<>(callback));
        }
    }
    public void notifyDenied(FragmentActivity context, String permission){
        Iterator<WeakReference<PermissionInterceptorCallback>> iterator = callbacks.iterator();
        while(iterator.hasNext()){
            WeakReference<PermissionInterceptorCallback> create = iterator.next();
            if(create.get() == null){
                iterator.remove();
            }
            // After a cleared reference is removed, get() still returns null, so the check below
            // skips it instead of calling a missing listener.
            PermissionInterceptorCallback callback = create.get();
            if(callback != null){
                callback.onPermissionDenied(context, permission);
            }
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
                if(ref.get() != null && ref.get() == thiz){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}

/*
 * ARouter interceptor, run at priority 1, that checks destination classes annotated with
 * Permission. It requests every listed permission from the launching FragmentActivity and
 * continues navigation only from the granted callback. A postcard it cannot check goes through
 * unchanged with a log line: no FragmentActivity context, no destination class, no annotation, or
 * an empty list. On denial it first notifies PermissionDispatcher listeners, then interrupts the
 * navigation with a PermissionDeniedException naming the denied permission.
 */
package com.quararen.prouter.permission;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.quararen.logger.LogUtil;
import com.quararen.permission.PermissionCallback;
import com.quararen.permission.PermissionHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 权限拦截器
 */
@Interceptor(priority = 1)
public class PermissionInterceptor implements IInterceptor {

    private static final String TAG = "PermissionInterceptor";

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Read before the callback check; a null postcard gives a null context and is handled in
        // the next step.
        Context context = postcard == null ? null : postcard.getContext();
        //第一步，判断拦截器回调是否为空，如果为空，则不做处理
        if(callback == null)
            return;
        //第二步，判断postcard或者context是否为空，或context不是FragmentActivity，则直接放行
        if(postcard == null || context == null || !(context instanceof FragmentActivity)){
            // Navigation from a non-activity context, such as the Application, skips the
            // permission check entirely.
            callback.onContinue(postcard);
            LogUtil.tag(TAG).warn("postcard is empty or context is not Activity");
            return;
        }
        //第三步，判断目标类是否为空，如果为空，则直接放行
        Class destinationClass = postcard.getDestination();
        if(destinationClass == null){
            callback.onContinue(postcard);
            LogUtil.tag(TAG).warn("destination class is null");
            return;
        }
        //第四步，查找permission注解
        Permission permission = (Permission) destinationClass.getAnnotation(Permission.class);
        if(permission == null) {
            callback.onContinue(postcard);
            LogUtil.tag(TAG).debug("no permission annotation");
            return;
        }
        //第五步，准备要申请的权限
        String[] permissions = permission.value();
        if(permissions.length == 0){
            callback.onContinue(postcard);
            LogUtil.tag(TAG).warn("permissions is empty");
            return;
        }
        // The set removes names repeated in the annotation before they are requested.
        Set<String> permissionSet = new HashSet<>(6);
        permissionSet.addAll(Arrays.asList(permissions));
        //第六步，去申请权限，在ui线程去申请
        ((FragmentActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PermissionHelper((FragmentActivity)context).requestAll(permissionSet, new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        // Continues with the same postcard, so extras and flags reach the
                        // destination unchanged.
                        callback.onContinue(postcard);
                    }

                    @Override
                    public void onPermissionDenied(String deniedPermission, String showStr) {
                        super.onPermissionDenied(deniedPermission, showStr);
                        // Listeners hear of the denial before the navigation is interrupted.
                        PermissionDispatcher.getInstance().notifyDenied((FragmentActivity)context, deniedPermission);
                        callback.onInterrupt(new PermissionDeniedException(deniedPermission));
                    }
                });
            }
        });
    }

    /**
     * Nothing to set up; the interceptor keeps no state between calls.
     */
    @Override
    public void init(Context context) {

    }
}

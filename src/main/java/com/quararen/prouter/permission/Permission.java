package com.quararen.prouter.permission;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在路由目标类上，列出打开该页面前需要申请的权限，由PermissionInterceptor读取
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Permission {

    /**
     * 需要的权限，例如 android.Manifest.permission.CAMERA
     */
    String[] value();
}

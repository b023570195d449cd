/*
 * A checked exception whose message names the denied permission.
 */
package com.quararen.prouter.permission;

/**
 * 路由所需权限被拒绝，作为拦截原因交给ARouter
 */
public class PermissionDeniedException extends Exception {

    public PermissionDeniedException(String permission) {
        super("permission denied: " + permission);
    }
}

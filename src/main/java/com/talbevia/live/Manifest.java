package com.talbevia.live;

/**
 * The permission string uses the application ID, not this Java package name.
 */
public final class Manifest {
  public static final class permission {
    /**
     * 推送权限
     */
    public static final String JPUSH_MESSAGE_PERMISSION = "com.tianlang.live.permission.JPUSH_MESSAGE";
  }
}

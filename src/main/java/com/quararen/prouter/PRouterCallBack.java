package com.quararen.prouter;

/**
 * 路由跳转结果回调
 */
public interface PRouterCallBack {

    /**
     * 失败类型：找不到路由、被拦截、跳转前的解析出错（地址为空、context为空、uri有误）
     */
    enum TYPE {
        LOSTURL,
        INTERRUPT,
        PRESLOVE_ERROR
    }

    /**
     * 跳转成功
     */
    void onSuccess();

    /**
     * 跳转失败
     * @param type 失败类型
     * @param message 说明，可能为null
     */
    void onError(TYPE type, String message);
}

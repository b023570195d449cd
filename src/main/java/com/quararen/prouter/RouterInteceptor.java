package com.quararen.prouter;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * 应用层的路由拦截器，在跳转前由PRouter调用
 */
public interface RouterInteceptor {

    /**
     * 处理将要跳转的postcard
     * @param postcard 将要跳转的postcard
     * @return 用于跳转的postcard（可以是传入的那个）
     */
    Postcard intercept(Postcard postcard);
}

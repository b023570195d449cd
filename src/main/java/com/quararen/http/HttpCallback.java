/*
 * Resolves the response type from the type argument R of the concrete callback subclass, and wraps
 * it as BaseBean<R> when the response structure is Result; for example HttpCallback<User> yields
 * BaseBean<User>, while any other StructType yields User itself.
 */
package com.quararen.http;

import com.quararen.http.bean.BaseBean;
import com.quararen.renovace2.ResultCallback;
import com.quararen.renovace2.StructType;
import com.quararen.renovace2.Util.Utils;

import java.lang.reflect.Type;

public abstract class HttpCallback<R> extends ResultCallback<R> {

    @Override
    public Type getResponseType(StructType structType) {
        Type type = Utils.getSuperclassTypeArgument(this.getClass());
        switch (structType) {
            case Result:
                // 将返回类型包装为 BaseBean<R>
                type = Utils.parameterizedType(BaseBean.class, type);
                break;
            default:
        }
        return type;
    }
}

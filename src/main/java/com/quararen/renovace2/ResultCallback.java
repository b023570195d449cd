/*
 * Base class for request listeners: subclasses implement onSuccess and may override onStart and
 * onError. getResponseType reads T from the subclass's generic superclass and falls back to
 * ResponseBody when none is found. An optional LifecycleOwner is held weakly, so getOwner returns
 * null once it is collected or when none was given.
 */
package com.quararen.renovace2;

import android.arch.lifecycle.LifecycleOwner;

import com.quararen.renovace2.Util.Utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public abstract class ResultCallback<T> {

    private WeakReference<LifecycleOwner> owner;

    public ResultCallback() {
    }

    public ResultCallback(LifecycleOwner owner) {
        this.owner = new WeakReference<>(owner);
    }

    public void onStart(){}

    /**
     * 结果请求成功以后的内容呈现函数
     * @param t
     */
    public abstract void onSuccess(T t);

    /**
     * 结果请求失败的内容呈现函数
     * @param code
     * @param e
     */
    public void onError (int code, Throwable e){}

    /**
     * 获取回调数据的真实类型和对应类
     * @param structType
     * @return
     */
    public Type getResponseType(StructType structType) {
        Type type = Utils.getSuperclassTypeArgument(getClass());
        if (type == null) {
            type = ResponseBody.class;
        }
        return type;
    }

    public LifecycleOwner getOwner() {
        if(owner != null){
            return owner.get();
        }
        return null;
    }
}

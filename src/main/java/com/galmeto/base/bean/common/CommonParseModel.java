package com.galmeto.base.bean.common;

/**
 * A server answer seen whole: its code, its message and its data.
 */
public class CommonParseModel<T> {
    public int code;
    public String message;
    public T data;
}

package com.galmeto.base.bean.common;

/**
 * A whole answer as the server writes it: its code, message and data.
 */
public class CommonParseModel<T> {
    public int code;
    public String message;
    public T data;
}

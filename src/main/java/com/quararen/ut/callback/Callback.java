/*
 * A generic one-method callback that receives a single value of type T.
 */
package com.quararen.ut.callback;

public abstract class Callback<T> {
    public abstract void onCallback(T t);
}

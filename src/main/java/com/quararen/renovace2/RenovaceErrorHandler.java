/*
 * Global RxJava error sink: logs the throwable's message through RenovaceLogUtil and prints its
 * stack trace, without rethrowing.
 */
package com.quararen.renovace2;

import com.quararen.renovace2.Util.RenovaceLogUtil;

import io.reactivex.functions.Consumer;

/**
 * Function: RxJava2.0的异常统一处理并打印
 */
public class RenovaceErrorHandler implements Consumer {

    @Override
    public void accept(Object o) throws Exception {
        // RxJava passes this handler a Throwable, so the cast holds.
        handleError((Throwable)o);
    }

    public void handleError(Throwable error) throws Exception {
        String errMesage = error.getMessage();
        RenovaceLogUtil.error("RenovaceErrorHandler intercept err :" + errMesage);
        error.printStackTrace();
    }
}

/*
 * Stand-in for the Tingyun APM agent's
 * com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
 * (com.networkbench.newlens.agent.android, not served on Maven Central). Its calls were woven into
 * the app's bytecode by the agent's build plugin; here builderInit is the plain
 * OkHttpClient.Builder.build().
 */
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {

    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}

/*
 * Stand-in for the Tingyun APM agent's com.networkbench.agent.impl.instrumentation.NBSTraceEngine
 * (com.networkbench.newlens.agent.android, not served on Maven Central). Its calls were woven into
 * the app's bytecode by the agent's build plugin; here tracing does nothing.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}

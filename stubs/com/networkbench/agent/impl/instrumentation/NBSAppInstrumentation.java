/*
 * Stand-in for the Tingyun APM agent's
 * com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
 * (com.networkbench.newlens.agent.android, not served on Maven Central). Its calls were woven into
 * the app's bytecode by the agent's build plugin; here the activity lifecycle hooks do nothing.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSAppInstrumentation {

    public static void activityCreateEndIns() {
    }

    public static void activityRestartBeginIns(String activityName) {
    }

    public static void activityRestartEndIns() {
    }

    public static void activityResumeBeginIns(String activityName) {
    }

    public static void activityResumeEndIns() {
    }

    public static void activityStartEndIns() {
    }
}

/*
 * Stand-in for the Tingyun APM agent's
 * com.networkbench.agent.impl.background.NBSApplicationStateMonitor
 * (com.networkbench.newlens.agent.android, not served on Maven Central). Its calls were woven into
 * the app's bytecode by the agent's build plugin; here the activity start and stop notices are
 * dropped.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String activityName) {
    }

    public void activityStopped(String activityName) {
    }
}

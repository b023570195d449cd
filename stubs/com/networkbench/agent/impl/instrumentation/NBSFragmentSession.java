/*
 * Stand-in for the Tingyun APM agent's
 * com.networkbench.agent.impl.instrumentation.NBSFragmentSession
 * (com.networkbench.newlens.agent.android, not served on Maven Central). Its calls were woven into
 * the app's bytecode by the agent's build plugin; here the fragment lifecycle hooks do nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

public class NBSFragmentSession {

    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateEnd(String fragmentName) {
    }

    public static void fragmentOnCreateViewBegin(String fragmentName, String methodOwner, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String fragmentName, String methodOwner) {
    }

    public static void fragmentSessionResumeBegin(String fragmentName, String methodOwner) {
    }

    public static void fragmentSessionResumeEnd(String fragmentName, String methodOwner) {
    }

    public static void fragmentStartEnd(String fragmentName, String methodOwner) {
    }

    public void fragmentSessionStarted(String fragmentName, String methodOwner) {
    }

    public void fragmentSessionPause(String fragmentName, boolean visible) {
    }
}

/*
 * Stand-in for the Tingyun APM agent's com.networkbench.agent.impl.NBSAppAgent
 * (com.networkbench.newlens.agent.android, not served on Maven Central). Its calls were woven into
 * the app's bytecode by the agent's build plugin; here nothing is reported.
 */
package com.networkbench.agent.impl;

public class NBSAppAgent {

    private static String userIdentifier;

    public static boolean setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        return true;
    }
}

/*
 * Stand-in for the Tingyun APM agent's com.networkbench.agent.impl.instrumentation.NBSTraceUnit
 * (com.networkbench.newlens.agent.android, not served on Maven Central). Its calls were woven into
 * the app's bytecode by the agent's build plugin; here it holds nothing.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}

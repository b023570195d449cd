/*
 * Stand-in for the Tingyun APM agent's com.networkbench.agent.impl.instrumentation.NBSInstrumented
 * (com.networkbench.newlens.agent.android, not served on Maven Central). Its calls were woven into
 * the app's bytecode by the agent's build plugin; here the marker has no effect.
 */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NBSInstrumented {
}

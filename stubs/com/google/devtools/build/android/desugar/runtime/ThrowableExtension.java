/*
 * Stand-in for desugar's com.google.devtools.build.android.desugar.runtime.ThrowableExtension, a
 * runtime class that the Android build injects into the APK (no artifact): printStackTrace hands on
 * to Throwable.printStackTrace().
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}

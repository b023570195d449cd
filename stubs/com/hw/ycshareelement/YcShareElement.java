/*
 * Stand-in for YcShareElement's com.hw.ycshareelement.YcShareElement (JitPack only, not on Maven
 * Central). The shared-element transition is left out: the launch options are plain (the target
 * activity starts with the default animation), and the enter, start and finish steps do nothing,
 * so the activities open and close as they would without the library.
 */
package com.hw.ycshareelement;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;

import com.hw.ycshareelement.transition.IShareElements;

public class YcShareElement {

    /** The options bundle for starting the next activity; null where the platform has none. */
    public static Bundle buildOptionsBundle(Activity activity, IShareElements shareElements) {
        return ActivityOptionsCompat.makeBasic().toBundle();
    }

    public static void setEnterTransitions(Activity activity, IShareElements shareElements) {
    }

    public static void postStartTransition(Activity activity) {
    }

    public static void finishAfterTransition(Activity activity, IShareElements shareElements) {
    }
}

package com.quararen.frame;

import android.app.Activity;

/**
 * Lets a view model reach the Activity it serves, for calls that need one (share, login SDKs).
 */
public interface IActivityHandler {
    Activity getActivityContext();
}

package com.galmeto.base;

import com.quararen.frame.FinalActivity;

/**
 * An activity base with no view model.
 */
public abstract class SimpleBaseActivity extends FinalActivity {
}

/*
 * Process-wide singleton holding at most one AlertDialog used as a loading indicator.
 * showLoadingDialog shows an undimmed layout with a frame animation and title, and
 * showSysLoadingDialog shows a half-dimmed progress layout. Both reuse the current dialog unless
 * it is hidden and owned by a different activity, and both replace its content on every call.
 * cancelLoadingDialog dismisses and drops the dialog, so the next show builds a new one.
 */
package com.galmeto.base.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.base.R;

public class LoadingDialog {

    /**
     * The holder class is initialized on the first getInstance call, which creates the instance
     * lazily; JVM class initialization makes this thread-safe.
     */
    private static class LoadingDialogHolder {
        private static LoadingDialog instance = new LoadingDialog();
    }

    public static LoadingDialog getInstance() {
        return LoadingDialogHolder.instance;
    }

    private AlertDialog loadingDialog = null;
    private AnimationDrawable animationDrawable = null;

    public void showLoadingDialog(Activity activity, String title) {
        try {
            // A new dialog is built when none exists or a hidden one belongs to another activity.
            // Otherwise the existing one is reused, shown again if it was dismissed, and its
            // content replaced below.
            if (loadingDialog == null
                    || (!loadingDialog.isShowing() && loadingDialog.getOwnerActivity() != activity)) {
                loadingDialog = new AlertDialog.Builder(activity).create();
                loadingDialog.setOwnerActivity(activity);
                // The title feature is removed before show(), since window features must be
                // requested before content is added.
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent background and zero dim leave only the layout's own content
                // visible over the activity.
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
                loadingDialog.getWindow().setDimAmount(0F);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            if (loadingDialog != null) {
                Window window = loadingDialog.getWindow();
                if (window != null) {
                    window.setGravity(Gravity.CENTER);
                    // The layout is set after show() on every call, so a reused dialog gets a new
                    // view tree and the animation restarts.
                    window.setContentView(R.layout.dialog_loading);
                    ImageView imageView = (ImageView) window
                            .findViewById(R.id.dialog_loading_iamge);
                    TextView textView = (TextView) window
                            .findViewById(R.id.dialog_loading_title);
                    if(title != null) {
                       textView.setText(title);
                    }
                    // The image's drawable must be an AnimationDrawable; otherwise the cast throws
                    // and the outer catch prints it.
                    animationDrawable = (AnimationDrawable) imageView.getDrawable();
                    animationDrawable.start();
                    // Both listeners read the animationDrawable field when they fire, so they stop
                    // whichever animation the latest call started.
                    loadingDialog.setOnCancelListener(dialog -> {
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                    });
                    loadingDialog.setOnDismissListener(dialog -> {
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Any failure is printed and swallowed, so a caller never sees an exception from
            // showing.
            e.printStackTrace();
        }
    }

    /**
     * Dimmed variant that skips showing for a finishing activity. An existing dialog is reused
     * with its original dim, gets new content and is shown again if hidden.
     */
    public void showSysLoadingDialog(Activity activity, String title) {
        // A null activity returns at once, leaving any existing dialog as it is.
        if (activity == null) {
            return;
        }
        if (loadingDialog == null
                || (!loadingDialog.isShowing() && loadingDialog.getOwnerActivity() != activity)) {
            loadingDialog = new AlertDialog.Builder(activity).create();
            loadingDialog.setOwnerActivity(activity);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
            // Dim 0.5 is set only when the dialog is built here; a dialog reused from
            // showLoadingDialog keeps its zero dim.
            loadingDialog.getWindow().setDimAmount(0.5F);
        }
        // A finishing activity skips show(), but the content below is still set on the hidden
        // dialog.
        if (!loadingDialog.isShowing() && !activity.isFinishing()) {
            loadingDialog.show();
        }
        Window window = loadingDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_progress);
            TextView textView = (TextView) window.findViewById(R.id.dialog_loading_title);
            if (title != null) {
                textView.setText(title);
            }
        }

    }

    /**
     * Dismissing first forces a fresh dialog for this activity, and the null title keeps the
     * layout's own text.
     */
    public void showLoadingDialog(Activity activity) {
        cancelLoadingDialog();
        showLoadingDialog(activity, null);
    }

    /**
     * 关闭对话框
     */
    public void cancelLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

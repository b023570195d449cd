/*
 * Shows a picture from a URL in a full-screen dialog and lets the user save what the picture view
 * currently displays as a JPEG on external storage. showPic builds the dialog once and wires the
 * picture's long-press and tap to a pair of save and cancel buttons: a long-press reveals them,
 * and a tap hides them or closes the dialog. Save copies the view's drawing cache into a bitmap,
 * which saveBitmap writes to disk and registers with the media store. The dialog and both buttons
 * are fields shared by these handlers, so showPic must run before any of them.
 */
package com.galmeto.live.room.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararen.imageloader.ImageLoader;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.live.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DialogShowPic {

    /**
     * Built on the first showPic call and never set back to null, since dismissDialog only
     * dismisses it, so a later showPic on the same instance returns without showing anything.
     */
    private AlertDialog dialog = null;

    private TextView saveButton;
    private TextView cancelButton;

    public void showPic(Activity activity,String url) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, R.style.TranslucentNoTitle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Showing is skipped for a finishing activity, but the window below is configured
            // either way.
            if (!activity.isFinishing()) {
                dialog.show();
            }
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = display.getWidth(); // 设置宽度
            // Status bar height is added to the display height so that, with FLAG_FULLSCREEN, the
            // dialog also covers the status bar strip, e.g. 1920 + 72 = 1992 pixels.
            lp.height = display.getHeight()+ ScreenUtils.getStatusHeight(activity); // 设置高度
            Window window = dialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(lp);
            window.setContentView(R.layout.dialog_picview);
            ImageView imageView = (ImageView) window.findViewById(R.id.picture_view);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The picture view is made a square as wide as the screen, e.g. 1080 x 1080 on a
            // 1080-pixel-wide screen.
            layoutParams.height = ScreenUtils.getScreenWidth(activity);
            layoutParams.width = ScreenUtils.getScreenWidth(activity);
            imageView.setLayoutParams(layoutParams);
            ImageLoader.with(imageView.getContext())
                    .load(url)
                    .placeholder(R.drawable.default_circle_small)
                    .thumbnail(0.1f)
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPicClicked(v);
                }
            });
            ImageView signView = (ImageView) window.findViewById(R.id.img);
            saveButton = (TextView) window.findViewById(R.id.tv_save_img);
            cancelButton = (TextView) window.findViewById(R.id.tv_save_cancel);

            // A tap first hides visible save and cancel buttons, and only a tap while they are
            // hidden closes the dialog.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleButtons(v);
                }
            });

            // Long-press reveals the buttons and returns true to consume the press, so releasing
            // it does not also count as a tap that would hide them again.
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return showButtons(v);
                }
            });

            // Saves the picture view's current pixels rather than the file at the URL, so a
            // placeholder still on screen is what gets saved.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    captureAndSave(imageView,activity,v);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideButtons(v);
                }
            });
        }
    }

    final void onPicClicked(View v) {
        dismissDialog();
    }



    final  void toggleButtons(View v) {
        if (saveButton.getVisibility() == View.VISIBLE) {
            saveButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            dismissDialog();
        }
    }

    final boolean showButtons(View v) {
        saveButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        return true;
    }

    final void captureAndSave(ImageView imageView,Activity activity,View v){
        // 截取图片控件的内容
        imageView.setDrawingCacheEnabled(true);
        imageView.buildDrawingCache();
        // The pixels are taken before the cache is switched off, because switching it off destroys
        // the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
        imageView.setDrawingCacheEnabled(false);
        saveBitmap(activity, bitmap);
    }

    final void hideButtons(View v){
        saveButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    public void saveBitmap(Context context, Bitmap mBitmap) {
        // Files go to an Image folder at the external storage root, and mkdir makes only that one
        // level. If it cannot be made, opening the stream below throws FileNotFoundException and
        // the failure toast shows.
        File savePath = new File(Environment.getExternalStorageDirectory(), "Image");
        if (!savePath.exists()) {
            savePath.mkdir();
        }
        // The name is sign_ followed by the current millisecond clock value, then .jpg.
        String filePath = "sign_" + System.currentTimeMillis() + ".jpg";
        File file = new File(savePath, filePath);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // JPEG at quality 100, the highest setting.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            ToastUtil.showToast(context, "保存成功");
            // Buttons are hidden only after a successful write; on failure they stay visible so
            // the user can try again.
            saveButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } catch (FileNotFoundException e) {
            ToastUtil.showToast(context, "保存失败，请重试");
            e.printStackTrace();
            // Returning here skips media store registration for a file that was not written.
            return;
        } catch (IOException e) {
            ToastUtil.showToast(context, "保存失败，请重试");
            e.printStackTrace();
            return;
        }
        String path = file.getAbsolutePath();

        try {
            // insertImage adds the image to the media store, titled with its file name; a failure
            // here is only logged.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, filePath, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The scanner broadcast asks the system to index the saved file through its file URI.
        Intent in = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        in.setData(uri);
        context.sendBroadcast(in);
    }

    /**
     * Exceptions from dismiss, such as when the window is no longer attached, are logged instead
     * of thrown.
     */
    private void dismissDialog(){
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

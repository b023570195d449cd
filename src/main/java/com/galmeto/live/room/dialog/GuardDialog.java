/*
 * Shows a bottom sheet about a room's weekly guard: the guard's avatar and nickname, either a
 * filled layout or an empty-state layout, and a charge button. The button's visibility depends on
 * the caller's flag and on whether the viewer is the guard. The constructor builds and immediately
 * shows a separate inner AlertDialog and does all its work on that dialog, keeping only references
 * to the dialog's views. Taps on the charge button or the avatar close the inner dialog first and
 * then report to the listener, and a tap on the background only closes it.
 */
package com.galmeto.live.room.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.widget.SmallUserLevelView;
import com.galmeto.live.R;

public class GuardDialog extends AlertDialog {

    /**
     * The inner dialog that is actually shown; every handler dismisses this one.
     */
    private AlertDialog dialog = null;

    Button chargeButton;
    ImageView headImage;
    TextView nameText;
    SmallUserLevelView levelView;
    private RelativeLayout noneLayout;
    private RelativeLayout someoneLayout;
    private RelativeLayout rootLayout;

    /**
     * onCharge comes from the charge button, and onChargeWithUid comes from the avatar with the
     * guard's uid, which is null when there is no guard.
     */
    public interface onGuardChargeListener {
        void onCharge();

        void onChargeWithUid(String uid);
    }

    public GuardDialog(Context context, boolean showHead, GuardWeek guardModel, onGuardChargeListener listener) {
        super(context);
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.ActionSheetDialogStyle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 设置高度
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setContentView(R.layout.guard_dialog);

            chargeButton = (Button) window.findViewById(R.id.btn_guard_charge);
            headImage = (ImageView) window.findViewById(R.id.iv_header);
            nameText = (TextView) window.findViewById(R.id.tv_name);
            levelView = (SmallUserLevelView) window.findViewById(R.id.levelIv);
            noneLayout = (RelativeLayout) window.findViewById(R.id.rlNone);
            someoneLayout = (RelativeLayout) window.findViewById(R.id.someone);
            rootLayout = (RelativeLayout) window.findViewById(R.id.rootView);

            // When showHead is true, the charge button is hidden and never gets a click listener.
            if (showHead) {
                chargeButton.setVisibility(View.GONE);
            } else {
                chargeButton.setVisibility(View.VISIBLE);
                chargeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onChargeClicked(listener, v);
                    }
                });
            }

            // A null uid means there is no guard, so the empty-state layout is shown instead.
            if (guardModel.getUid() == null) {
                someoneLayout.setVisibility(View.GONE);
                noneLayout.setVisibility(View.VISIBLE);
            } else {
                someoneLayout.setVisibility(View.VISIBLE);
                noneLayout.setVisibility(View.GONE);
                // The uid is parsed as a decimal int and compared with the signed-in user's id, so
                // a non-numeric uid makes parseInt throw NumberFormatException. When the viewer is
                // the guard, the charge button is hidden even if showHead was false.
                if(Integer.parseInt(guardModel.getUid()) == UserInfoManager.INSTANCE.getUserId()){
                    chargeButton.setVisibility(View.GONE);
                }
            }

            // Avatar and nickname are applied even when uid is null, using whatever the model
            // holds.
            ImageLoader.with(context)
                    .load(guardModel.getAvatar())
                    .transform(new CircleCrop())
                    .into(headImage);
            nameText.setText(guardModel.getNickname());

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRootClicked(v);
                }
            });

            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeadClicked(listener, guardModel, v);
                }
            });
        }
    }

    /**
     * The sheet is dismissed before the listener runs; with a null listener the tap only closes
     * it.
     */
    final void onChargeClicked(onGuardChargeListener listener, View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onCharge();
        }
    }

    final void onRootClicked(View v) {
        dialog.dismiss();
    }

    /**
     * Passes the model's uid as it is, so with no guard the listener receives null.
     */
    final void onHeadClicked(onGuardChargeListener listener, GuardWeek finalGuardModel, View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onChargeWithUid(finalGuardModel.getUid());
        }
    }
}

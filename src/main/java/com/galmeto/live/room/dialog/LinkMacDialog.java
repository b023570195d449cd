/*
 * Builds a bottom sheet that shows a user's avatar, ID, level icon, nickname and sex, with three
 * buttons. Each button dismisses the sheet and passes that user's uid to the matching setListener
 * callback. The sheet is built and wired on the first show call only; while the dialog field is
 * non-null, later calls return without doing anything, so each instance serves one user. Touching
 * outside and the back key do not cancel it, so one of the three buttons is the way to close it.
 */
package com.galmeto.live.room.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.UinfoModelWrap;
import com.galmeto.live.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LinkMacDialog {
    private AlertDialog dialog = null;

    /**
     * Reads uid, avatar, level, nickname and sex from uinfoModel once. The uid is held in a final
     * local, so every button reports the user shown even though the click callbacks run later.
     */
    public void show(Activity context, UinfoModelWrap uinfoModel, setListener listener) {
        if (dialog == null) {
            //不使用android自带的主题样式,充满全屏
            dialog = new AlertDialog.Builder(context, R.style.ActionSheetDialogStyle).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnKeyListener(keyListener);
            // Showing is skipped while the activity is finishing; the window setup below still
            // runs either way.
            if (!context.isFinishing()) {
                dialog.show();
            }
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            //设置window背景，默认的背景会有Padding值，不能全屏
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams wl = window.getAttributes();
            //需要覆盖父布局属性
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
            //设置当前View
            final String uid=uinfoModel.getUid();
            // The content view is set after show(), so it replaces the layout AlertDialog installs
            // when first shown; for the same reason the views are looked up on the window.
            window.setContentView(R.layout.dialog_link_mac);
            final CircleImageView headImg = window.findViewById(R.id.headImg);
            ImageView iconSex = window.findViewById(R.id.iconSex);
            ImageView levelIc = window.findViewById(R.id.iconLV);
            TextView userId = window.findViewById(R.id.userId);
            TextView strName = window.findViewById(R.id.strName);
            Button btnAcceptMac = window.findViewById(R.id.acceptMac);
            Button btnRefuseMac = window.findViewById(R.id.refuseMac);
            Button btnProhibitMac = window.findViewById(R.id.prohibitMac);
            String avatarUrl = uinfoModel.getAvatar();
            int sex = R.drawable.sex_male;

            //加载更新头像
            ImageLoader.with(headImg.getContext())
                    .load(avatarUrl)
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .override(60,60)
                    .thumbnail(0.1f)
                    .into(headImg);
            userId.setText(String.format("ID %s", uid));
            // The level picks a bundled asset by name: for example, level 12 loads level/12.png
            // from the app's assets folder.
            ImageLoader.with(levelIc.getContext())
                    .load("file:///android_asset/level/"+uinfoModel.getLevel()+".png")
                    .into(levelIc);
            strName.setText(uinfoModel.getNickname());
            // Sex "2" selects the female icon; any other value, including an empty string, keeps
            // the male default. getSex() must not return null, since equals is called on it.
            if (uinfoModel.getSex().equals("2")) {
                sex = R.drawable.sex_female;
                iconSex.setImageDrawable(ContextCompat.getDrawable(context, sex));
            } else {
                iconSex.setImageDrawable(ContextCompat.getDrawable(context, sex));
            }
            btnAcceptMac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Each button dismisses before notifying, so the callback runs with the sheet
                    // already closing. With a null listener the tap just closes the sheet.
                    dialog.dismiss();
                    if (listener != null) listener.onAccept(uid);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            btnRefuseMac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dialog.dismiss();
                    if (listener != null) listener.onRefuse(uid);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            btnProhibitMac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dialog.dismiss();
                    if (listener != null) listener.onProhibit(uid);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Consumes the first back-key event (repeat count 0) so it does not reach the dialog.
     * Long-press repeats fall through with false, but setCancelable(false) keeps them from closing
     * the dialog either.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }

    };

    /**
     * Each callback receives the uid of the user the sheet was built for.
     */
    public interface setListener {
        void onAccept(String uid);

        void onRefuse(String uid);

        void onProhibit(String uid);
    }
}

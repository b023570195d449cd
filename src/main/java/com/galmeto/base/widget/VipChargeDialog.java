/*
 * Shows a dialog telling the user that a gift is locked behind a first recharge or a noble rank.
 * The constructor stores the rank key, callback and outside-touch flag and loads the entry and
 * exit animations. onCreate inflates the layout, runs the optional view hook, and fills the title
 * and rank icon through getParseLockType. It wires both buttons to call the callback and then
 * dismiss. onStart plays the entry animation on the root layout.
 */
package com.galmeto.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.base.R;

public class VipChargeDialog extends Dialog {
    private Callback mcallback;
    LinearLayout llRoot;

    private View mDialogView;
    /**
     * Kept in a field because onTouchEvent is overridden and does its own outside-touch check.
     */
    private boolean canceledOnTouchOutside;
    private String mLooktype;

    /**
     * Only onCreate reads this, so setListener must be called before the dialog is first shown.
     */
    private HandleViewEvent mHandViewEvent;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    public interface Callback {
        void onCancel();

        void onOK();
    }

    /**
     * @param callback：回调接口
     * @param looktype：是什么等级
     */
    public VipChargeDialog(Context context, String looktype, boolean cancel, Callback callback) {
        super(context, R.style.alert_dialog);
        this.mcallback = callback;
        this.mLooktype = looktype;
        setCancelable(true);
        this.canceledOnTouchOutside = cancel;
        setCanceledOnTouchOutside(cancel);

        mModalInAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_out);

        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal is posted to the view so it runs after the animation callback returns;
                // mDialogView is only assigned in onCreate.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dismisses only on ACTION_UP outside the content when the flag is set; returning true
        // consumes every touch event.
        if (canceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) {
            if (!inHitRectOfView(mDialogView, event))
                dismiss();
        }

        return true;
    }

    private boolean inHitRectOfView(View view, MotionEvent ev) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        // Points on the rectangle's edges count as inside.
        if (ev.getX() < rect.left || ev.getX() > rect.right || ev.getY() < rect.top || ev.getY() > rect.bottom)
            return false;
        else
            return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_charge_tips);
        // The content frame; its hit rect is what the outside-touch test uses.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        // The hook runs before the views are looked up, so it can adjust the inflated content
        // first.
        if (mHandViewEvent != null) {
            mHandViewEvent.handleView(mDialogView);
        }
        TextView tv_cancel = (TextView) mDialogView.findViewById(R.id.btn_cancel);
        Button tv_confirm = (Button) mDialogView.findViewById(R.id.btn_confirm);
        TextView tv_tittle = (TextView) mDialogView.findViewById(R.id.tv_tittle);
        ImageView levelView = (ImageView) mDialogView.findViewById(R.id.iv_vip_level);
        llRoot = (LinearLayout) mDialogView.findViewById(R.id.llRoot);

        // Also sets the rank icon as a side effect.
        tv_tittle.setText(getParseLockType(mLooktype, levelView));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first and the dialog is dismissed whether or not a callback
                // was given.
                if (mcallback != null)
                    mcallback.onCancel();
                dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mcallback != null)
                    mcallback.onOK();
                dismiss();
            }
        });
    }


    public void setListener(HandleViewEvent handViewEvent) {
        mHandViewEvent = handViewEvent;
    }

    public static interface HandleViewEvent {
        public void handleView(View view);
    }


    /**
     * key must not be null, since switching on a null String throws NullPointerException.
     * "chongzhi" and unknown keys leave the icon at its layout default; each rank key sets its own
     * icon, e.g. "bojue" sets the earl icon and the matching text.
     */
    public String getParseLockType(String key, ImageView typeView) {
        String msg;
        switch (key) {
            case "chongzhi":
                msg = "完成首充可赠送该礼物";
                break;
            case "qishi":
                typeView.setImageResource(R.drawable.noble_icon_identity_knight);
                msg = "成为骑士可赠送该礼物";
                break;
            case "nanjue":
                typeView.setImageResource(R.drawable.noble_icon_identity_baron);
                msg = "成为男爵可赠送该礼物";
                break;
            case "zijue":
                typeView.setImageResource(R.drawable.noble_icon_identity_viscount);
                msg = "成为子爵可赠送该礼物";
                break;
            case "bojue":
                typeView.setImageResource(R.drawable.noble_icon_identity_earl);
                msg = "成为伯爵可赠送该礼物";
                break;
            case "houjue":
                typeView.setImageResource(R.drawable.noble_icon_identity_marquis);
                msg = "成为侯爵可赠送该礼物";
                break;
            case "gongjue":
                typeView.setImageResource(R.drawable.noble_icon_identity_duke);
                msg = "成为公爵可赠送该礼物";
                break;
            case "junwang":
                typeView.setImageResource(R.drawable.noble_icon_identity_king);
                msg = "成为君王可赠送该礼物";
                break;
            default:
                msg = "该礼物需要解锁";
                break;
        }
        return msg;
    }


    @Override
    protected void onStart() {
        // llRoot is assigned in onCreate, which the dialog runs before onStart on first show.
        llRoot.startAnimation(mModalInAnim);
    }
}

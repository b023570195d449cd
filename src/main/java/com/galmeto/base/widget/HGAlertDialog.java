/*
 * Modal alert dialog with a title, tip and content text and either one confirm button or confirm
 * plus cancel. The constructor stores the texts, loads a font asset for the title and loads the in
 * and out animations. onCreate inflates the layout, runs the optional HandleViewEvent hook and
 * binds the texts and buttons. onStart then plays the in animation on llRoot. Each button calls
 * the matching Callback method, if one is set, and then dismisses. A touch outside the content
 * dismisses only when canceledOnTouchOutside is true. setListener must be called before the dialog
 * is first shown for its hook to run.
 */
package com.galmeto.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.galmeto.base.R;

public class HGAlertDialog extends Dialog {
    private boolean isTwoBtn;
    private String titleStr;
    private String tipStr;
    private String contentStr;
    private Typeface typeface;
    private boolean canceledOnTouchOutside;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private HandleViewEvent mHandViewEvent;
    private Callback mcallback;
    private String btnConfirmStr;

    public interface HandleViewEvent {
        void handleView(View mDialogView);
    }

    public interface Callback {
        void onOK();
        void onCancel();
    }


    public HGAlertDialog(Context context,String title, String tip, String content,boolean isTwo, boolean isCanceledOnTouchOutside,Callback callback) {
        super(context, R.style.alert_dialog);
        this.mcallback = callback;
        this.isTwoBtn = isTwo;
        this.titleStr = title;
        this.tipStr = tip;
        this.contentStr = content;
        // The title font is loaded from the assets folder again for every new dialog instance.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/dialog.TTF");
        setCancelable(true);
        this.canceledOnTouchOutside = isCanceledOnTouchOutside;
        setCanceledOnTouchOutside(isCanceledOnTouchOutside);

        // modal dialog animations
        mModalInAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_out);

        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dismiss is posted to the content view, so it runs after the current
                // animation callback returns rather than inside it.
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
    /**
     * btnConfirmStr is assigned after delegation, but it is read only in onCreate, so it is in
     * place before the buttons are bound.
     */
    public HGAlertDialog(Context context,String title, String tip, String content,String btnConfirmStr,boolean isTwo, boolean isCanceledOnTouchOutside,Callback callback) {
        this(context,title,tip,content,isTwo,isCanceledOnTouchOutside, callback);
        this.btnConfirmStr = btnConfirmStr;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the content views do not consume reach this method. On ACTION_UP outside the
        // content's hit rect the dialog dismisses without calling either Callback method.
        if(canceledOnTouchOutside){
            if(event.getAction() == MotionEvent.ACTION_UP){
                if(!inHitRectOfView(mDialogView,event)){
                    dismiss();
                }
            }
        }
        // Returns true in every case, so the dialog consumes all such touches even when it stays
        // open.
        return true;
    }
    private boolean inHitRectOfView(View view, MotionEvent ev){
        Rect rect = new Rect();
        // getHitRect gives the view's bounds in its parent's coordinates. Edge points count as
        // inside because the comparisons are strict.
        view.getHitRect(rect);
        if (ev.getX() < rect.left || ev.getX() > rect.right || ev.getY() < rect.top || ev.getY() > rect.bottom ) {
            return false;
        }
        return true;
    }
    private boolean inRangeOfView(View view, MotionEvent ev){
        int []location = new int[2] ;
        // Uses the view's on-screen position plus its width and height, with edges counted as
        // inside.
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if(ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())){
            return false;
        }
        return true;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hg_dialog_tips);
        // android.R.id.content is the frame holding the inflated layout. The hook runs before the
        // texts are set, so the lines below can overwrite any text it changes.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        if(mHandViewEvent!=null){
            mHandViewEvent.handleView(mDialogView);
        }
        Button btn_cancel = (Button) mDialogView.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) mDialogView.findViewById(R.id.btn_confirm);
        // Single-button mode hides cancel, labels confirm "确定" and gives it a different background
        // drawable.
        if(!isTwoBtn){
            btn_cancel.setVisibility(View.GONE);
            btn_confirm.setText("确定");
            btn_confirm.setBackgroundResource(R.drawable.btn_dialog_bottom_click);
        }
        // A non-empty custom label overrides the confirm text in both one- and two-button modes.
        if (!TextUtils.isEmpty(btnConfirmStr)){
            btn_confirm.setText(btnConfirmStr);
        }
        TextView tv_tittle = (TextView) mDialogView.findViewById(R.id.tv_tittle);
        tv_tittle.setTypeface(typeface);
        TextView tv_ContentTip = (TextView) mDialogView.findViewById(R.id.tv_content_tip);
        TextView tv_Content = (TextView) mDialogView.findViewById(R.id.tv_content);
        // llRoot must be found here because onStart, which runs after onCreate, animates it.
        llRoot =  mDialogView.findViewById(R.id.llRoot);
        tv_tittle.setText(titleStr);
        tv_ContentTip.setText(tipStr);
        tv_Content.setText(contentStr);
        // Cancel reports onCancel and then closes. Closing by back press or an outside touch skips
        // the callback.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mcallback!=null){
                    mcallback.onCancel();
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Confirm reports onOK before dismissing, so the callback runs while the dialog is still
        // showing.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mcallback!=null){
                    mcallback.onOK();
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setListener(HandleViewEvent handViewEvent){
        mHandViewEvent = handViewEvent;
    }

    LinearLayout llRoot;

    /**
     * Plays the in animation each time the dialog starts; llRoot was assigned in onCreate
     * beforehand.
     */
    @Override protected void onStart() {
        llRoot.startAnimation(mModalInAnim);
    }
}

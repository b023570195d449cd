/*
 * A small dialog with two tappable options, forwarded to onPersonalClick and onPhotoClick of an
 * OnClickCallBack. It replaces the usual outside-touch cancel with its own check: a released touch
 * outside the content view dismisses the dialog only when both constructor flags allow it.
 */
package com.galmeto.live.room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.live.R;

public class HeadTipsDialog extends Dialog {

    private int tipsType;
    private boolean cancelableFlag;
    private boolean canceledOnTouchOutside;
    private OnClickCallBack callback;

    /**
     * The first boolean sets cancelable and the second sets cancel-on-outside-touch; onTouchEvent
     * needs both to be true.
     */
    public HeadTipsDialog(Context context, boolean canceledOnTouchOutside, boolean canPicture, OnClickCallBack callBack) {
        super(context);
        tipsType = tipsType;
        cancelableFlag = canceledOnTouchOutside;
        callback = callBack;
        setCancelable(cancelableFlag);
        this.canceledOnTouchOutside = canPicture;
        setCanceledOnTouchOutside(canPicture);
    }

    private View contentView;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed by returning true, so Dialog's own outside-touch handling never
        // runs; dismissal happens only on ACTION_UP outside the content view.
        if(canceledOnTouchOutside &&  cancelableFlag && event.getAction() == MotionEvent.ACTION_UP){
            if(!isTouchInside(contentView,event)) {
                super.dismiss();
            }
        }
        return true;
    }

    private boolean isTouchInside(View view,MotionEvent event){
        Rect outRect = new Rect();
        view.getHitRect(outRect);
        // Edges count as inside: for a hit rect spanning 0 to 300 in width, x = 300 is inside and
        // x = 301 is outside.
        return (event.getX() >= outRect.left && event.getX() <= outRect.right) &&
                (event.getY() >= outRect.top && event.getY() <= outRect.bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_head_tips);
        // contentView is the android.R.id.content frame holding the inflated layout, and it is set
        // only here, so onTouchEvent relies on onCreate having run.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        TextView tv_head_go_personal = (TextView) contentView.findViewById(R.id.tv_head_go_personal);
        TextView tv_head_go_photo = (TextView) contentView.findViewById(R.id.tv_head_go_photo);
        // Neither option dismisses the dialog itself; the callback decides what happens next.
        tv_head_go_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPersonalClick();
            }
        });
        tv_head_go_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPhotoClick();
            }
        });

    }

    public interface OnClickCallBack {
        void onPersonalClick();
        void onPhotoClick();
    }
}

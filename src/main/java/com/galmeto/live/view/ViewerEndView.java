/*
 * Shows the viewer's end screen: the anchor's name, the avatar, and a blurred copy of the same
 * avatar as background. A back button passes clicks to an optional listener. Call showAnchor after
 * construction; the listener can be set at any time, because it is read on each click.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.utils.GlideBlurformation;
import com.galmeto.live.R;

public class ViewerEndView extends RelativeLayout {

    ImageView anchorAvatarView;
    ImageView coverView;
    TextView anchorNameText;
    TextView backButton;

    Context context;

    ClickBackListener clickBackListener;

    public ViewerEndView(Context context) {
        super(context);
        initView(context);
    }

    public ViewerEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewerEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.viewer_end, this);
        anchorAvatarView = findViewById(R.id.ivAnchorAvatar);
        coverView = findViewById(R.id.ivCover);
        anchorNameText = findViewById(R.id.tvAnchorName);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls wrap the listener call; with a null
                // listener the click does nothing else.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (clickBackListener != null) {
                    clickBackListener.onBackClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void showAnchor(String anchorName, String avatar) {
        anchorNameText.setText(anchorName);
        ImageLoader.with(this)
                .load(avatar)
                .into(anchorAvatarView);
        // The same avatar URL is loaded twice: unchanged into the avatar view through ImageLoader,
        // and through Glide into the cover with a GlideBlurformation built with 20.
        RequestOptions options = RequestOptions.bitmapTransform(new GlideBlurformation(context, 20));
        Glide.with(this).load(avatar).apply(options).into(coverView);
    }

    public void setClickBackListener(ClickBackListener listener) {
        this.clickBackListener = listener;
    }

    public interface ClickBackListener {
        void onBackClick();
    }

}

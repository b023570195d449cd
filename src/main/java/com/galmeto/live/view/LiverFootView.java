package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.live.R;

/**
 * The anchor room's bottom bar: chat input, private messages (with the unread dot), more, beauty, and
 * PK, which turns into "end PK" while a PK runs (mode 2).
 */
public class LiverFootView extends RelativeLayout implements View.OnClickListener {
    private TextView inputView;
    /** the private-message entry, which the conversation list pops up from */
    public ImageView anchorView;
    private ImageView newPotView;
    private ImageView moreView;
    private ImageView beautyView;
    private ImageView pkView;
    private ImageView endPkView;
    private boolean shareVisible = true;
    private FootTabCallListener listener;

    public LiverFootView(Context context) {
        super(context);
        init(context);
    }

    public LiverFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiverFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_liver_footview, this, true);
        inputView = findViewById(R.id.tvLiverInput);
        anchorView = findViewById(R.id.ivLiverMessage);
        newPotView = findViewById(R.id.ivLiverNewPot);
        moreView = findViewById(R.id.ivLiverMore);
        beautyView = findViewById(R.id.ivLiverBeauty);
        pkView = findViewById(R.id.ivLiverPk);
        endPkView = findViewById(R.id.ivLiverEndPk);
        inputView.setOnClickListener(this);
        anchorView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        beautyView.setOnClickListener(this);
        pkView.setOnClickListener(this);
        endPkView.setOnClickListener(this);
        setFootMode(1);
    }

    public void setListener(FootTabCallListener listener) {
        this.listener = listener;
    }

    /**
     * 2: a PK runs (end-PK entry); any other mode: no PK (PK entry).
     */
    public void setFootMode(int mode) {
        pkView.setVisibility(mode == 2 ? GONE : VISIBLE);
        endPkView.setVisibility(mode == 2 ? VISIBLE : GONE);
    }

    /** Whether the room may be shared (not a private room). */
    public void setShareVisible(boolean visible) {
        shareVisible = visible;
    }

    public boolean isShareVisible() {
        return shareVisible;
    }

    /** Shows or hides the unread private-message dot. */
    public void showTabs(boolean show) {
        newPotView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == inputView) {
            listener.onInputClick();
        } else if (v == anchorView) {
            listener.onMessageClick();
        } else if (v == moreView) {
            listener.onMoreClick();
        } else if (v == beautyView) {
            listener.onBeautyClick();
        } else if (v == pkView) {
            listener.onPkClick();
        } else if (v == endPkView) {
            listener.onEndPkClick();
        }
    }

    public interface FootTabCallListener {
        void onInputClick();

        void onMessageClick();

        void onMoreClick();

        void onBeautyClick();

        void onPkClick();

        void onEndPkClick();
    }
}

package com.galmeto.live.room.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galmeto.base.bean.PKAvatarBean;
import com.galmeto.live.R;
import com.quararen.imageloader.ImageLoader;

/**
 * The top contributor of one PK side, shown on its side of the PK bar (on the left for this room,
 * on the right for the opponent). A tap tells the CallBack who it is; the winner's side plays the
 * AvatarView celebration.
 */
public class PKAvatarView extends FrameLayout implements View.OnClickListener {

    /** Hears a tap on the avatar. */
    public interface CallBack {
        void onPkAvatarClick(PKAvatarBean pkAvatarBean);
    }

    private AvatarView avatarView;
    private PKAvatarBean topUid;
    private boolean isLeft;
    private CallBack callBack;

    public PKAvatarView(Context context) {
        super(context);
        init(context);
    }

    public PKAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pk_avatar_view, this);
        avatarView = findViewById(R.id.pkAvatar);
        avatarView.setOnClickListener(this);
        setVisibility(INVISIBLE);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /** The side's top contributor, null while nobody has sent a gift. */
    public PKAvatarBean getTopUid() {
        return topUid;
    }

    /** Shows the side's top contributor (nobody: null or uid 0). */
    public void setTopUid(PKAvatarBean topUid, boolean isLeft) {
        this.isLeft = isLeft;
        this.topUid = topUid == null || topUid.getUid() == 0 ? null : topUid;
        if (this.topUid == null) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            ImageLoader.with(getContext()).load(this.topUid.getAvatar())
                    .placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small)
                    .into(avatarView);
        }
    }

    public boolean isLeft() {
        return isLeft;
    }

    /** Plays the winner's celebration and then calls callback; null stops it. */
    public void setAvatarCallback(AvatarView.Callback callback) {
        avatarView.celebrate(callback);
    }

    @Override
    public void onClick(View v) {
        if (callBack != null && topUid != null) {
            callBack.onPkAvatarClick(topUid);
        }
    }
}

/*
 * Bottom toolbar of the viewer's live room. It inflates a row of buttons, routes their clicks
 * through one onClick to the matching FootTabCallListener methods, and has setters that show or
 * hide the badge and link-mic views. Four of the clicks (share, private message, link mic and
 * task) also send a statistics request through UserReposity with the current user id. The listener
 * is optional and checked on every click, so clicks made before setTabCallListener only send the
 * statistics.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.live.R;

@NBSInstrumented
public class ViewerFootView extends RelativeLayout implements View.OnClickListener {

    private TextView sendMessageView;
    private ImageView shareView;
    private TextView taskPotView;
    /**
     * giftView is public, unlike the other views, so outside code can reach it directly.
     */
    public ImageView giftView;
    private ImageView privateMessageView;
    private ImageView newPotView;
    private ImageView linkMicView;
    private ImageView taskView;

    /**
     * Null until setTabCallListener is called; each click checks it.
     */
    FootTabCallListener listener;

    public ViewerFootView(Context context) {
        super(context);
        initView(context);
    }

    public ViewerFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewerFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot set to true, so the layout's views become children of this
        // view and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.live_viewer_footview, this, true);

        sendMessageView = findViewById(R.id.tvSendMessage);
        shareView = findViewById(R.id.ivShare);
        taskPotView = findViewById(R.id.ivTaskPot);
        privateMessageView = findViewById(R.id.ivPrivateMessage);
        newPotView = findViewById(R.id.ivNewPot);
        linkMicView = findViewById(R.id.ivLinkMic);
        giftView = findViewById(R.id.ivGift);
        taskView = findViewById(R.id.ivTask);

        // Seven views share this class as their click listener; newPotView is not registered and
        // only has its visibility changed.
        sendMessageView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        taskPotView.setOnClickListener(this);
        privateMessageView.setOnClickListener(this);
        taskView.setOnClickListener(this);
        linkMicView.setOnClickListener(this);
        giftView.setOnClickListener(this);
    }

    public void setTaskVisible(boolean visible) {
    }

    public void setTaskPotVisible(boolean visible) {
        taskPotView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLinkMicVisible(boolean visible) {
        linkMicView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setNewPotVisible(boolean visible) {
        newPotView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Hides both the task and new indicators and leaves link mic as it is.
     */
    public void hideBadges() {
        setTaskPotVisible(false);
        setNewPotVisible(false);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Views are matched by identity against the fields, so a click on any view outside this
        // chain only triggers the instrumentation calls.
        if (v == sendMessageView) {
            if (listener != null) {
                listener.onSendMessageClick();
            }
        } else if (v == shareView) {
            // subscribe() with no arguments starts the request without handling its result. "4"
            // and the per-button code string are passed as they stand.
            ReposityManager.getInstance().getRepository(UserReposity.class).liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "4", "fxnn")
                    .subscribe();
            if (listener != null) {
                listener.onShareClick();
            }
        } else if (v == privateMessageView) {
            ReposityManager.getInstance().getRepository(UserReposity.class).liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "4", "sxnn")
                    .subscribe();
            if (listener != null) {
                listener.onPrivateMessageClick();
            }
        } else if (v == linkMicView) {
            // Here the listener runs before the statistics request, unlike in the share, private
            // message and task branches.
            if (listener != null) {
                listener.onLinkMicClick();
            }
            ReposityManager.getInstance().getRepository(UserReposity.class).liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "4", "lmnn")
                    .subscribe();
        } else if (v == taskPotView) {
            if (listener != null) {
                listener.onTaskPotClick();
            }
        } else if (v == giftView) {
            if (listener != null) {
                listener.onGiftClick();
            }
        } else if (v == taskView) {
            ReposityManager.getInstance().getRepository(UserReposity.class).liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "4", "rcrw")
                    .subscribe();
            if (listener != null) {
                listener.onTaskClick();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setTabCallListener(FootTabCallListener listener) {
        this.listener = listener;
    }

    public interface FootTabCallListener {
        void onSendMessageClick();
        void onShareClick();
        void onPrivateMessageClick();
        void onLinkMicClick();
        void onTaskPotClick();
        void onGiftClick();
        void onTaskClick();
    }
}

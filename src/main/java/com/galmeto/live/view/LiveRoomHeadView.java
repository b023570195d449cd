/*
 * Fills a head bar that must be inflated from XML with the expected ids, because onFinishInflate
 * looks up every child there and the setters use them without checks. Every tap goes through one
 * onClick, which maps the tapped view to a HeadViewCallBack method. The audience avatars come from
 * a horizontal RecyclerView that reads the members list directly. The bar also keeps state that
 * other code reads: the guard data, the live model used for the anchor tap, the room mode that
 * hides the follow button, and the audience count taken from the text shown. reset clears the
 * per-room part.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.base.utils.Utility;
import com.galmeto.live.R;
import com.quararen.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The room's head bar: the anchor (avatar, name, room id, follow button), the audience count and the
 * top audience avatars, the hot rank, the guard of the week, the fans-rank and anchor-rank entries,
 * the anchor's earned shells and the double-level countdown. Taps go to the HeadViewCallBack.
 * Room mode 0 is the anchor's own room (no follow button), 1 a viewer's.
 */
public class LiveRoomHeadView extends RelativeLayout implements View.OnClickListener {
    private ImageView anchorHead;
    private TextView anchorName;
    private TextView roomIdText;
    private TextView followButton;
    private TextView audienceText;
    private RecyclerView memberList;
    private TextView hotRankText;
    private ImageView guardHead;
    private TextView fansRankText;
    private TextView anchorRankText;
    private TextView shellText;
    private TextView countdownText;
    private TextView sixRankText;

    /**
     * Owned here and read directly by MemberAdapter, so each change is followed by
     * notifyDataSetChanged.
     */
    private final List<MamberModel> members = new ArrayList<>();
    private MemberAdapter memberAdapter;
    private HeadViewCallBack callBack;
    private GuardWeek guardData;
    private LiveModel liveModel;
    private CountDownTimer countDownTimer;
    /**
     * Starts at 1, so the follow button can show until setRoomMode(0) is called.
     */
    private int roomMode = 1;
    /**
     * The leading digits of the last audience text; "0" until a text is set or after reset.
     */
    private String audienceCount = "0";

    public LiveRoomHeadView(Context context) {
        super(context);
    }

    public LiveRoomHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Children are looked up here, not in the constructors, because they exist only once
        // inflation has finished.
        super.onFinishInflate();
        anchorHead = findViewById(R.id.iv_anchor_head);
        anchorName = findViewById(R.id.tv_anchor_name);
        roomIdText = findViewById(R.id.tv_room_id);
        followButton = findViewById(R.id.tv_follow);
        audienceText = findViewById(R.id.tv_audience);
        memberList = findViewById(R.id.rv_members);
        hotRankText = findViewById(R.id.tv_hot_rank);
        guardHead = findViewById(R.id.iv_guard);
        fansRankText = findViewById(R.id.tv_fans_rank);
        anchorRankText = findViewById(R.id.tv_anchor_rank);
        shellText = findViewById(R.id.tv_shell);
        countdownText = findViewById(R.id.tv_double_countdown);
        sixRankText = findViewById(R.id.tv_six_rank);

        anchorHead.setOnClickListener(this);
        followButton.setOnClickListener(this);
        hotRankText.setOnClickListener(this);
        guardHead.setOnClickListener(this);
        fansRankText.setOnClickListener(this);
        anchorRankText.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        memberList.setLayoutManager(manager);
        memberAdapter = new MemberAdapter();
        memberList.setAdapter(memberAdapter);
    }

    /** 0 the anchor's own room, 1 a viewer's. */
    public void setRoomMode(int mode) {
        this.roomMode = mode;
        // This sets visibility from the mode alone, so setRoomMode(1) after setFollowState(true)
        // shows the button again.
        followButton.setVisibility(mode == 0 ? GONE : VISIBLE);
    }

    public void setHeadViewListener(HeadViewCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Shows the room's anchor and the entry data: whether the user follows the anchor, the anchor's
     * shells and the six-rank mark.
     */
    public void bindRoomData(LiveModel liveModel, EntenModel entenModel) {
        // The model is kept even when it is null, so anchor taps are ignored until a model with a
        // host is bound.
        this.liveModel = liveModel;
        if (liveModel == null) {
            return;
        }
        LiveModel.HostBean host = liveModel.getHost();
        if (host != null) {
            anchorName.setText(host.getUsername());
            // Worked example: host uid "88" shows as "ID:88".
            roomIdText.setText("ID:" + host.getUid());
            ImageLoader.with(getContext()).setUrl(host.getAvatar()).setTransformation(new CircleCrop()).into(anchorHead);
        }
        if (entenModel != null) {
            setFollowState(entenModel.isFollowed());
            // An empty shell value shows the shell label followed by "0".
            setShellText(getContext().getString(R.string.str_shell) + (TextUtils.isEmpty(entenModel.getGifShellValue()) ? "0" : entenModel.getGifShellValue()));
            setSixRank(entenModel.getSixrank());
        }
    }

    public void setFollowState(boolean followed) {
        // Hidden in the anchor's own room, and in a viewer's room once the anchor is followed.
        followButton.setVisibility(roomMode == 0 || followed ? GONE : VISIBLE);
    }

    public void setMembers(List<MamberModel> list) {
        members.clear();
        // A null list just empties the bar.
        if (list != null) {
            members.addAll(list);
        }
        memberAdapter.notifyDataSetChanged();
    }

    public void removeMember(String userId) {
        // The iterator allows removal during the loop; every entry with that uid is removed, not
        // just the first, and entries with a null uid never match.
        Iterator<MamberModel> iterator = members.iterator();
        while (iterator.hasNext()) {
            MamberModel member = iterator.next();
            if (member.getUid() != null && member.getUid().equals(userId)) {
                iterator.remove();
            }
        }
        memberAdapter.notifyDataSetChanged();
    }

    public void setSixRank(String sixRank) {
        if (TextUtils.isEmpty(sixRank)) {
            sixRankText.setVisibility(GONE);
        } else {
            sixRankText.setVisibility(VISIBLE);
            sixRankText.setText(sixRank);
        }
    }

    /** The rank's name (for instance 热门) and the room's place in it. */
    public void setHotRank(String theme, String rank) {
        // Worked example: theme "热门" and rank "3" give "热门 第3名"; a null theme gives " 第3名".
        hotRankText.setText((theme == null ? "" : theme) + " 第" + rank + "名");
    }

    public void setGuardWeek(GuardWeek guardWeek) {
        this.guardData = guardWeek;
        // A guard without a uid counts as none and shows the default avatar, but guardData still
        // keeps the object as given.
        if (guardWeek != null && guardWeek.getUid() != null) {
            ImageLoader.with(getContext()).setUrl(guardWeek.getAvatar()).setTransformation(new CircleCrop()).into(guardHead);
        } else {
            guardHead.setImageResource(R.drawable.default_circle_small);
        }
    }

    public GuardWeek getGuardData() {
        return guardData;
    }

    public void setAudienceText(String text) {
        audienceText.setText(text);
        StringBuilder digits = new StringBuilder();
        // Only the leading digits count: "1234人" gives "1234", "1.2万" gives "1", and text that
        // starts with a non-digit gives "0".
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            } else {
                break;
            }
        }
        audienceCount = digits.length() == 0 ? "0" : digits.toString();
    }

    /** The audience count last shown. */
    public String getAudienceCount() {
        return audienceCount;
    }

    /** What the anchor's heartbeat reports of the head bar: the audience count. */
    public String getHeartbeatParam() {
        // The same value as getAudienceCount.
        return audienceCount;
    }

    public String getShellText() {
        // The displayed text, shell label included, not only the number.
        return shellText.getText().toString();
    }

    public void setShellText(String text) {
        shellText.setText(text);
    }

    /**
     * Counts the double-level time down from seconds (nothing is shown when it is 0 or less).
     */
    public void startCountdown(long seconds) {
        // The old timer is cancelled first, so only one timer writes to countdownText.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (seconds <= 0) {
            countdownText.setVisibility(GONE);
            return;
        }
        countdownText.setVisibility(VISIBLE);
        countdownText.setText(Utility.secToTime((int) seconds));
        // The length is multiplied as a long, so large second counts do not overflow; ticks come
        // each second.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 89,999 ms left shows as 89 seconds.
                countdownText.setText(Utility.secToTime((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                countdownText.setVisibility(GONE);
            }
        };
        countDownTimer.start();
    }

    /**
     * Clears what belongs to the room shown, for the next one.
     */
    public void reset() {
        // The anchor fields, follow button, shells, six rank, liveModel and callback are left as
        // they are, ready to be overwritten by the next bind.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countdownText.setVisibility(GONE);
        members.clear();
        memberAdapter.notifyDataSetChanged();
        guardData = null;
        audienceText.setText("");
        audienceCount = "0";
        hotRankText.setText("");
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every tap is ignored.
        if (callBack == null) {
            return;
        }
        if (v == anchorHead) {
            // The anchor tap reports the host's uid, and only when a model with a host is bound.
            if (liveModel != null && liveModel.getHost() != null) {
                callBack.onUserClick(liveModel.getHost().getUid());
            }
        } else if (v == followButton) {
            callBack.onFollowClick();
        } else if (v == hotRankText) {
            callBack.onHotRankClick();
        } else if (v == guardHead) {
            callBack.onGuardClick();
        } else if (v == fansRankText) {
            callBack.onFansRankClick();
        } else if (v == anchorRankText) {
            callBack.onAnchorRankClick();
        }
    }

    public interface HeadViewCallBack {
        void onUserClick(String userId);

        void onFollowClick();

        void onGuardClick();

        void onFansRankClick();

        void onHotRankClick();

        void onAnchorRankClick();
    }

    private class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_member, parent, false);
            // A plain anonymous holder is enough because each bind looks the avatar up by id.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The member is captured per bind, and the row's listener is replaced each time, so a
            // recycled row reports the member it shows now.
            final MamberModel member = members.get(position);
            ImageView head = holder.itemView.findViewById(R.id.iv_member_head);
            ImageLoader.with(head).setUrl(member.getAvatar()).setTransformation(new CircleCrop()).into(head);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onUserClick(member.getUid());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }
}

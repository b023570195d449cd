/*
 * A popup that shows a room's heat ranking: the top entry's avatar and name, the current user's
 * rank, score, level and avatar, and a list of ranked entries, some of which carry a countdown in
 * seconds. loadHotRank fetches the ranking for roomId. updateData then fills the views, rebuilds
 * the adapter and collects entries whose expire_time is positive into expireItems. A one-second
 * countdownTask ticks those entries down on screen and reloads the ranking when one would reach
 * zero, which starts the cycle again. The dismissed flag and the removeCallbacks calls in
 * updateData and dismiss stop the ticks while the popup is hidden and drop a pending tick before
 * new data is applied.
 */
package com.galmeto.live.room.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.imageloader.ImageLoader;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.HotrankModel;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.Utility;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.HotRankAdapter;
import com.galmeto.live.room.listener.HotRankCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class HotRankPop extends BasePopup implements View.OnClickListener, HotRankAdapter.CallBack {
    /**
     * 空View 当点击此View时，关闭Pop。
     */
    View hideView;

    /**
     * 热度榜单。
     */
    RecyclerView rankList;
    /***Top1的名字*/
    TextView hotNameText;
    /***Top1的头像*/
    ImageView hotHeadImage;

    /***当前用户的活力值*/
    TextView huoliText;
    /***当前**top1*/
    TextView rankTitleText;
    /***当前用户的位置*/
    TextView currentRankText;
    /***当前用户的头像*/
    ImageView currentHeadImage;
    /***当前用户的昵称*/
    TextView currentNameText;
    /***当前用户的等级*/
    ImageView currentLevelImage;
    /***发射火箭*/
    TextView sendRocketText;
    /***数据体*/
    HotrankModel hotRankModel;

    /**
     * 热度榜的适配器。
     */
    HotRankAdapter adapter;

    /**
     * Receives uids from avatar taps and from adapter rows; when null, those taps do nothing.
     */
    HotRankCallback callback;
    String roomId;

    public HotRankPop(Context context, boolean hideRocket,String roomId, HotRankCallback callback) {
        super(context);
        this.callback = callback;
        this.roomId = roomId;
        // contentView is the layout that createContentView inflates.
        hideView = contentView.findViewById(R.id.view_hide_hot);
        rankList = contentView.findViewById(R.id.rv_hot_rank);

        hotNameText = contentView.findViewById(R.id.tv_hot_name);
        hotHeadImage = contentView.findViewById(R.id.iv_hot_head);
        huoliText = contentView.findViewById(R.id.tv_huoli);
        rankTitleText = contentView.findViewById(R.id.tv_rank_title);
        hotHeadImage.setOnClickListener(this);
        currentRankText = contentView.findViewById(R.id.tv_current_rank);
        currentHeadImage = contentView.findViewById(R.id.iv_current_rank_head);
        currentNameText = contentView.findViewById(R.id.tv_current_rank_name);
        currentLevelImage = contentView.findViewById(R.id.iv_current_rank_level);
        sendRocketText = contentView.findViewById(R.id.tv_send_rocket);
        currentHeadImage.setOnClickListener(this);
        if (hideRocket) {
            sendRocketText.setVisibility(View.GONE);
        } else {
            sendRocketText.setVisibility(View.VISIBLE);
        }
        sendRocketText.setOnClickListener(this);

        hideView.setOnClickListener(this);

        // The ranking is requested before the list gets its layout manager; the adapter is
        // attached only later, by updateData.
        loadHotRank();
        LinearLayoutManager rankListManager = new LinearLayoutManager(context);
        rankListManager.setOrientation(RecyclerView.VERTICAL);
        rankList.setLayoutManager(rankListManager);
    }

    private void updateData(HotrankModel hotrankModel, String themeName) {
        this.hotRankModel = hotrankModel;
        // The pending tick is dropped and the old countdown entries are cleared before new data is
        // applied, so a tick never updates positions from the previous list.
        MainThreadHelper.removeCallbacks(countdownTask);
        expireItems.clear();
        // themeName is the response's message text, placed into the title format.
        rankTitleText.setText(String.format("当前%sTop 1", themeName));
        currentRankText.setText(hotrankModel.getCurrent().getMyinx() + "");
        currentNameText.setText(hotrankModel.getCurrent().getUsername());
        huoliText.setText("活力值：" + hotrankModel.getCurrent().getTotal());
        // The level icon comes from the app's assets, e.g. level 12 loads level/12.png.
        ImageLoader.with(context)
                .load("file:///android_asset/level/" + hotrankModel.getCurrent().getLevel() + ".png")
                .into(currentLevelImage);
        ImageLoader.with(context)
                .load(hotrankModel.getCurrent().getAvatar())
                .transform(new CircleCrop())
                .into(currentHeadImage);
        List<HotrankModel.ListBean> list = hotrankModel.getList();
        // With no entries, the current user's block is still filled, but the top entry and the
        // adapter are left as they were and no countdown starts.
        if (list == null || list.isEmpty()) {
            return;
        }
        hotNameText.setText(list.get(0).getUsername());
        ImageLoader.with(context)
                .load(list.get(0).getAvatar())
                .transform(new CircleCrop())
                .into(hotHeadImage);
        adapter = new HotRankAdapter(context, R.layout.item_hot_rank, list, this);
        // Keys are adapter positions, so a tick can find the matching row; entries with
        // expire_time 0 or below never count down.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getExpire_time() > 0) {
                expireItems.put(i, list.get(i));
            }
        }
        rankList.setAdapter(adapter);
        // No countdown starts while the popup is hidden; show restarts it.
        if (!dismissed) {
            startCountdown();
        }
    }

    private Map<Integer, HotrankModel.ListBean> expireItems = new HashMap<>();

    /**
     * Starts false, so the first show does not start the countdown and updateData starts it once
     * data arrives. dismiss sets the flag and the next show clears it.
     */
    private boolean dismissed;

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            Set<Map.Entry<Integer, HotrankModel.ListBean>> entrySet = expireItems.entrySet();
            for (Map.Entry<Integer, HotrankModel.ListBean> entry : entrySet) {
                int position = entry.getKey();
                HotrankModel.ListBean rankItem = entry.getValue();
                int time = rankItem.getExpire_time();
                time = time - 1;
                // Trace for expire_time 3: the first two ticks store 2 and then 1, and the third
                // tick computes 0, reloads and returns without reposting, leaving the stored value
                // at 1.
                if (time == 0) {
                    // Returning stops the ticking. A successful reload restarts it through
                    // updateData, and a failed one reposts the tick through startCountdown; since
                    // the stored value is still 1, the reload is then retried every second.
                    loadHotRank();
                    return;
                }
                rankItem.setExpire_time(time);
                // Rows off screen return no holder, so only their stored value changes.
                RecyclerView.ViewHolder holder = rankList.findViewHolderForAdapterPosition(position);
                if (holder instanceof BaseViewHolder) {
                    TextView timeTv = ((BaseViewHolder) holder).getView(R.id.tv_time);
                    timeTv.setText(Utility.secToTime(rankItem.getExpire_time()));
                }
            }
            // Reposting itself keeps the tick running once a second until a reload or
            // removeCallbacks stops it.
            MainThreadHelper.postDelayed(this, 1000);
        }
    };

    private void startCountdown() {
        // Nothing is scheduled when no entry counts down.
        if (!expireItems.isEmpty()) {
            MainThreadHelper.postDelayed(countdownTask, 1000);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dismissed = true;
        MainThreadHelper.removeCallbacks(countdownTask);
    }

    @SuppressLint("CheckResult")
    public void loadHotRank() {
        ReposityManager.getInstance()
                .getRepository(RoomReposity.class)
                .getHotRank(this.roomId)
                .subscribe((objectBaseModel) -> updateData(objectBaseModel.data, objectBaseModel.message),
                        throwable -> {
                            // On failure the countdown resumes with the current entries, unless
                            // the popup is hidden.
                            if (!dismissed) {
                                startCountdown();
                            }
                        });
    }

    @Override
    public View createContentView() {
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.hot_rank_pup, null);
        return contentView;
    }


    @Override
    public void show(Activity activity) {
        super.show(activity);
        // The countdown restarts only if dismiss ran before, so calling show while already visible
        // leaves the running tick alone.
        if (dismissed) {
            dismissed = false;
            startCountdown();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == hideView) {
            dismiss();
        } else if (view == currentHeadImage) {
            // Avatar taps before any data arrives do nothing, because hotRankModel is still null.
            if (callback != null && hotRankModel != null) {
                callback.onUserClick(hotRankModel.getCurrent().getUid());
            }
        } else if (view == hotHeadImage) {
            if (callback != null && hotRankModel != null && hotRankModel.getList() != null
                    && !hotRankModel.getList().isEmpty()) {
                callback.onUserClick(hotRankModel.getList().get(0).getUid());
            }
        }
    }

    /**
     * Row taps from the adapter are forwarded unchanged.
     */
    @Override
    public void onUserClicked(String uid) {
        if (callback != null) {
            callback.onUserClick(uid);
        }
    }
}

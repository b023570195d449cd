/*
 * setData has to be called before the card's views are built, because init reads the room id, user
 * id, room entry and conversation. init hides every action on the viewer's own card and shows mute
 * and kick only to the room owner or a manager. The view model's LiveData feeds the rest: user
 * info fills the card, a follow answer marks it followed, and mute or kick results show a toast
 * and send a manager notice to the group conversation. Clicks go to the view model or the
 * listener, and the listener-facing ones close the card.
 */
package com.galmeto.live.room.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.UinfoModel;
import com.galmeto.base.dialog.ItemListDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.live.R;
import com.quararen.imageloader.ImageLoader;
import com.quararen.toast.ToastUtil;
import com.tencent.imsdk.TIMConversation;

/**
 * A user's card in a room: avatar, name, id, level and sign, and what can be done with the user:
 * follow, @ them, whisper, open a private chat, send them a gift; report or blacklist them; and, for
 * the room's anchor or a manager, mute or kick them out. What concerns the room goes to the listener.
 */
public class PersonalInfoFragmengDailog extends BaseDialogFragment implements View.OnClickListener {
    private PersonalDialogListener listener;
    private PersonalInfoViewModel viewModel;
    private String roomId;
    /**
     * The card's subject. init compares it with the current user's id to tell an own card from
     * someone else's.
     */
    private String userId;
    private EntenModel entenModel;
    private TIMConversation conversation;
    /**
     * Null until loadRoomUserInfo answers. The @, whisper and gift actions tell the listener
     * nothing while it is null.
     */
    private UinfoModel userInfo;

    private ImageView headView;
    private TextView nameView;
    private TextView idView;
    private TextView levelView;
    private TextView signView;
    private TextView followView;
    private TextView atView;
    private TextView whisperView;
    private TextView privateChatView;
    private TextView giftView;
    private TextView reportView;
    private TextView blackView;
    private TextView muteView;
    private TextView kickView;

    public PersonalInfoFragmengDailog() {
        applyCancelable(true);
        applyGravityStyle(GravityEnum.Center);
    }

    public void setPersonalDialogListener(PersonalDialogListener listener) {
        this.listener = listener;
    }

    /**
     * roomId: the room (its anchor's id); userId: whose card; conversation: the room's group, where
     * manager notices go.
     */
    public void setData(String roomId, String userId, EntenModel entenModel, TIMConversation conversation) {
        this.roomId = roomId;
        this.userId = userId;
        this.entenModel = entenModel;
        this.conversation = conversation;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_personal_info;
    }

    @Override
    public void createViewModelAndObserveLiveData() {
        // init calls viewModel.loadRoomUserInfo, so this setup has to have run before init.
        viewModel = ViewModelProviders.of(this).get(PersonalInfoViewModel.class);
        viewModel.userInfoLiveData.observe(this, model -> {
            if (model != null) {
                bindUser(model);
            }
        });
        viewModel.followLiveData.observe(this, response -> {
            if (response != null) {
                // The button is disabled so a second follow cannot be sent from this card.
                followView.setText(R.string.personal_followed);
                followView.setEnabled(false);
                // Only a follow of the room's own anchor (userId equal to roomId) reaches the
                // listener, together with the response's medal flag.
                if (userId.equals(roomId) && listener != null) {
                    listener.onFollow(response.isYaMedals());
                }
            }
        });
        viewModel.noSpeakingLiveData.observe(this, name -> {
            ToastUtil.show(getContext(), getString(R.string.personal_muted, name));
            // The group notice is sent only when setData received a conversation; the toast
            // appears either way.
            if (conversation != null) {
                new MessageSender().sendMessageManager(conversation, 270, userId, "房间", "300", "禁言");
            }
        });
        viewModel.groupFlagLiveData.observe(this, isBlack -> {
            ToastUtil.show(getContext(), getString(R.string.personal_kicked));
            if (conversation != null) {
                new MessageSender().sendMessageManager(conversation, 270, userId, "房间", "0", "踢人");
            }
            // A kick result closes the card after its toast and notice.
            dismiss();
        });
    }

    @Override
    public void init() {
        View root = getView();
        headView = root.findViewById(R.id.ivPersonalHead);
        nameView = root.findViewById(R.id.tvPersonalName);
        idView = root.findViewById(R.id.tvPersonalId);
        levelView = root.findViewById(R.id.tvPersonalLevel);
        signView = root.findViewById(R.id.tvPersonalSign);
        followView = root.findViewById(R.id.tvPersonalFollow);
        atView = root.findViewById(R.id.tvPersonalAt);
        whisperView = root.findViewById(R.id.tvPersonalWhisper);
        privateChatView = root.findViewById(R.id.tvPersonalChat);
        giftView = root.findViewById(R.id.tvPersonalGift);
        reportView = root.findViewById(R.id.tvPersonalReport);
        blackView = root.findViewById(R.id.tvPersonalBlack);
        muteView = root.findViewById(R.id.tvPersonalMute);
        kickView = root.findViewById(R.id.tvPersonalKick);
        // Only the action views get this listener. The avatar, name, id, level and sign views are
        // not clickable.
        for (View v : new View[]{followView, atView, whisperView, privateChatView, giftView, reportView, blackView, muteView, kickView}) {
            v.setOnClickListener(this);
        }
        // The current id is turned into a string and compared with the given ids. For example,
        // current id 42 with userId "42" makes self true, which hides every action so only the
        // profile remains.
        boolean self = String.valueOf(UserInfoManager.INSTANCE.getUserId()).equals(userId);
        boolean roomOwner = String.valueOf(UserInfoManager.INSTANCE.getUserId()).equals(roomId);
        // A null room entry counts as not a manager, unless the viewer owns the room.
        boolean manager = roomOwner || (entenModel != null && entenModel.isIsmanager());
        int actions = self ? View.GONE : View.VISIBLE;
        followView.setVisibility(actions);
        atView.setVisibility(actions);
        whisperView.setVisibility(actions);
        privateChatView.setVisibility(actions);
        giftView.setVisibility(actions);
        reportView.setVisibility(actions);
        blackView.setVisibility(actions);
        // Mute and kick need both conditions. A manager looking at another user sees them, but a
        // manager on their own card never does.
        muteView.setVisibility(!self && manager ? View.VISIBLE : View.GONE);
        kickView.setVisibility(!self && manager ? View.VISIBLE : View.GONE);
        // The id is shown at once from userId, before the rest of the info loads.
        idView.setText("ID:" + userId);
        if (listener != null) {
            // The listener hears which user is shown before the info request starts.
            listener.onUserSelected(userId);
        }
        // The answer arrives through userInfoLiveData and is bound by bindUser.
        viewModel.loadRoomUserInfo(roomId, userId);
    }

    private void bindUser(UinfoModel model) {
        userInfo = model;
        nameView.setText(model.getNickname());
        levelView.setText("Lv." + model.getLevel());
        // A null or empty sign shows as empty text.
        signView.setText(TextUtils.isEmpty(model.getSign()) ? "" : model.getSign());
        ImageLoader.with(this).setUrl(model.getAvatar()).setTransformation(new CircleCrop()).into(headView);
        // A user the viewer already follows gets the same disabled followed state as after a
        // follow from this card.
        if (model.isMyconcern()) {
            followView.setText(R.string.personal_followed);
            followView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == followView) {
            // The result comes back through followLiveData.
            viewModel.followUser(userId, roomId);
        } else if (v == atView) {
            // Both @ and whisper call onSendMessage with the same values. Before the info loads,
            // these buttons only close the card.
            if (listener != null && userInfo != null) {
                listener.onSendMessage(userInfo, userId);
            }
            dismiss();
        } else if (v == whisperView) {
            if (listener != null && userInfo != null) {
                listener.onSendMessage(userInfo, userId);
            }
            dismiss();
        } else if (v == privateChatView) {
            if (listener != null) {
                // Unlike the @, whisper and gift actions, this passes userInfo even while it is
                // still null.
                listener.onPrivateChat(userInfo, userId);
            }
            dismiss();
        } else if (v == giftView) {
            if (listener != null && userInfo != null) {
                listener.onSendGift(userId, userInfo.getNickname(), userInfo.getAvatar());
            }
            dismiss();
        } else if (v == reportView) {
            // The user picks a reason from the cached report list, and the chosen item arrives as
            // data.
            ItemListDialog dialog = ItemListDialog.Companion.newInstance(ConstantCacha.repostList);
            dialog.setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
                @Override
                public void onDialogPositiveClick(@NonNull DialogFragment dialogFragment, @NonNull Object data) {
                    // roomId must be numeric here, because it is parsed as an int. The chosen item
                    // is cast to a String.
                    viewModel.reportTarget(Integer.parseInt(roomId), userId, (String) data);
                }
            });
            dialog.show(getChildFragmentManager());
        } else if (v == blackView) {
            // The current user's id is passed as the owner of the list that userId is added to.
            viewModel.addToBlackList(UserInfoManager.INSTANCE.getUserId(), userId, "add");
        } else if (v == muteView) {
            // Before the info loads, the user id takes the nickname's place in the mute request;
            // kick uses the same fallback.
            viewModel.setNoSpeaking(userId, roomId, "300", userInfo == null ? userId : userInfo.getNickname(), "room");
        } else if (v == kickView) {
            viewModel.queryGroupManage(userInfo == null ? userId : userInfo.getNickname(), roomId,
                    String.valueOf(UserInfoManager.INSTANCE.getUserId()), 1, 1, userId, true);
        }
    }

    /**
     * What the card tells the room.
     */
    public interface PersonalDialogListener {
        /** The room's anchor is followed now (ya: the follow earned the medal). */
        void onFollow(boolean ya);

        void onUnfollow();

        /**
         * Called with the card user's id, nickname and avatar URL, and only once the info has
         * loaded.
         */
        void onSendGift(String userId, String userName, String userFace);

        void onPrivateChat(UinfoModel uinfoModel, String userId);

        /** @ the user (or whisper to them) in the room's input. */
        void onSendMessage(UinfoModel uinfoModel, String userId);

        /** The card shows this user. */
        void onUserSelected(String userId);
    }
}

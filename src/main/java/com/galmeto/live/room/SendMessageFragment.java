/*
 * A bottom input dialog for a live room that sends one of four kinds of message: public chat,
 * whisper, barrage or transfer. The host calls showWithTarget, which stores the target, room and
 * permission flags and then shows the dialog. init binds the views and, after a delay,
 * applyInitialState checks the starting type and asks the view model for prices. Switching types
 * through the radio group swaps in a separate text draft for each type and sets the hint. Sending
 * goes through sendCurrentMessage, which runs the shared checks and then hands off to the send
 * method for the checked type. Results come back through MessageCallback, and show and hide events
 * go out through CallBack.
 */
package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.Utility;
import com.galmeto.emoji.EmotionKindViewPager;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import org.jetbrains.annotations.NotNull;

/**
 * 发送消息类型：  公屏消息，悄悄话，弹幕，传送门。
 */
@NBSInstrumented
public class SendMessageFragment extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * These values are only compared against initialType in applyInitialState, which maps each one
     * to its radio button.
     */
    public static final int TYPE_PUBLIC_CHAT = 1;//公屏消息。
    public static final int TYPE_PILLOW = 2;//悄悄话（枕头）。
    public static final int TYPE_DANMU = 3;//弹幕。
    public static final int TYPE_TRANSFER = 4;//传送门。

    String barrageCost = "100"; //弹幕的价格。初始化一个默认值，网络数据回来后再更新。
    String transferCost = "50000"; //传送门的价格。初始化一个默认值，网络数据回来后再更新。
    /**
     * This user is read once, when the fragment is built, and the level, VIP and membership checks
     * in sendCurrentMessage use that copy.
     */
    UserInfo currentUser = UserInfoManager.INSTANCE.getUserInfo();
    MessageSender messageSender = new MessageSender();

    private RadioGroup msgTypeGroup;
    private RadioButton publicChatRadio;
    private RadioButton pillowRadio;
    private RadioButton danmuRadio;
    private RadioButton transferRadio;

    private LinearLayout sendMsgRoot;
    private EditText inputEdit;
    private ImageView faceEmojiButton;
    private LinearLayout sendLayout;
    FrameLayout rootFrame;

    EmotionKindViewPager emotionPager;
    /**
     * This is the radio id that gets restored when a whisper or transfer selection is refused, so
     * the group returns to the type that was checked before.
     */
    int checkedTypeId;//上次选中的条目。
    String targetUid;//消息的接收者Uid。
    String roomId;//房间roomId。
    boolean skipWhisperCheck;//是否跳过检查（为false时，发送悄悄话前需先调用接口校验，且低等级用户受重复发言和字数限制）。
    boolean isMuted;//是否被禁言。
    CallBack callBack;
    Context context;
    View rootView;
    MessageCallback messageCallback;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0f;//设置对话框的透明度为0，背景就不会变得更“黑”了。
        window.setAttributes(params);
    }

    //给弹框设置回调。
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_send_message;
    }

    SendMessageViewModel viewModel;

    @Override
    public void createViewModelAndObserveLiveData() {
        // Each price result overwrites both default prices and both free-use counts, then opens
        // the priceLoaded gate that sending and the barrage and transfer hints rely on.
        viewModel = ViewModelProviders.of(this).get(SendMessageViewModel.class);
        viewModel.priceLiveData.observe(this, usepropConfigModel -> {
            barrageCost = usepropConfigModel.getBarrage();
            transferCost = usepropConfigModel.getTransfer();
            freeBarrageTimes = usepropConfigModel.getFreeTimes().getBarrage();
            freeTransferTimes = usepropConfigModel.getFreeTimes().getTransfer();
            // This flag never goes back to false, so after the first successful price load,
            // sending stays allowed even if later reloads fail.
            priceLoaded = true;
        });
    }

    boolean isAtTarget;//是否@了某人。
    boolean isPrivateRoom;//是私密直播间吗？传送门不可以用。
    String targetName;//即@的人的昵称。
    //设置参数并显示对话框。
    void showWithTarget(FragmentManager manager, String target, String targetName, String roomId, boolean isAtTarget, boolean skipWhisperCheck, boolean isMuted, boolean isPrivateRoom, int defaultType) {
        // All fields are assigned before show, so init and the delayed applyInitialState read the
        // values for this showing.
        this.targetUid = target;
        this.roomId = roomId;
        this.skipWhisperCheck = skipWhisperCheck;
        this.targetName = targetName;
        this.isMuted = isMuted;
        this.isAtTarget = isAtTarget;
        this.isPrivateRoom = isPrivateRoom;
        this.initialType = defaultType;
        super.show(manager);
    }

    int initialType = SendMessageFragment.TYPE_PUBLIC_CHAT;
    boolean priceLoaded = false; // 价格是否加载完成。

    @Override
    public void init() {
        // This must run after the view exists, because every lookup goes through getView().
        context = getActivity();
        rootView = getView();
        msgTypeGroup = rootView.findViewById(R.id.rgMsgType);
        publicChatRadio = rootView.findViewById(R.id.rbPublicChat);
        pillowRadio = rootView.findViewById(R.id.rbPillow);
        danmuRadio = rootView.findViewById(R.id.rbDanmu);
        transferRadio = rootView.findViewById(R.id.rbTransfer);

        rootFrame = rootView.findViewById(R.id.fmRoot);
        sendMsgRoot = rootView.findViewById(R.id.llSendMsgRoot);
        inputEdit = rootView.findViewById(R.id.etInput);
        faceEmojiButton = rootView.findViewById(R.id.ivFaceEmoji);
        sendLayout = rootView.findViewById(R.id.llSend);

        // Returning false leaves the IME free to handle the action too, and the send key only
        // sends when the trimmed text is not empty.
        inputEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    ToastUtil.show(getActivity(), "请输入内容");
                } else {
                    sendCurrentMessage();
                }
            }
            return false;
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is shown only while the field has text, and each edit is saved
                // into the draft of whichever type is checked, so switching types does not lose
                // the text.
                if (s.length() > 0) {
                    sendLayout.setVisibility(View.VISIBLE);
                } else {
                    sendLayout.setVisibility(View.GONE);
                }
                int checkId = msgTypeGroup.getCheckedRadioButtonId();
                if (checkId != -1) {
                    if (checkId == publicChatRadio.getId()) {
                        if (isAtTarget) {
                            String text = s.toString();
                            // With targetName "Amy", typing "@Amy: hi" strips the prefix to "hi"
                            // and stores "@Amy: hi" again, so the public draft always begins with
                            // the @ prefix exactly once.
                            text = text.replace("@" + targetName + ": ", "");
                            publicInputText = "@" + targetName + ": " + text;
                        } else {
                            publicInputText = s.toString();
                        }
                    } else if (checkId == pillowRadio.getId()) {
                        pillowInputText = s.toString();
                    } else if (checkId == danmuRadio.getId()) {
                        danmuInputText = s.toString();
                    } else if (checkId == transferRadio.getId()) {
                        transferInputText = s.toString();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        msgTypeGroup.setOnCheckedChangeListener(this);
        sendLayout.setOnClickListener(this);
        sendMsgRoot.setOnClickListener(this);
        faceEmojiButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);

        // The 300 ms delay makes applyInitialState run after init has returned, once the dialog's
        // views are attached.
        MainThreadHelper.postDelayed(new Runnable() {

            @Override
            public void run() {
                applyInitialState();
            }
        }, 300);
    }

    //展示出来的时候，再做一些处理。
    private void applyInitialState() {
        // Checking a radio button here goes through onCheckedChanged, which loads that type's
        // draft and hint and may fire statistics or refusal toasts.
        if (initialType == TYPE_PUBLIC_CHAT) {
            this.publicChatRadio.setChecked(true);
            if (isAtTarget) {
                // The @ prefix is seeded only for public chat, and the text watcher keeps it in
                // place as the user types.
                publicInputText = "@" + targetName + ": ";
                inputEdit.setText(publicInputText);
            }
        } else if (initialType == TYPE_PILLOW) {
            this.pillowRadio.setChecked(true);
        } else if (initialType == TYPE_DANMU) {
            this.danmuRadio.setChecked(true);
            // A fixed hint is set because the price-based barrage hint in onCheckedChanged only
            // appears after prices have loaded, and loadPrices is only requested below.
            inputEdit.setHint("请输入内容");
        } else if (initialType == TYPE_TRANSFER) {
            this.transferRadio.setChecked(true);
            inputEdit.setHint("请输入内容");
        }
        // The caret is moved to the end so typing continues after any seeded prefix.
        inputEdit.setSelection(inputEdit.getText().toString().length());
        //每次弹出的时候都需要重新读取价格！
        viewModel.loadPrices();
        showKeyboard();
        // Whichever button ended up checked is recorded, so a later refused selection has a type
        // to fall back to.
        checkedTypeId = msgTypeGroup.getCheckedRadioButtonId();
        if (callBack != null) {
            callBack.onShow();
        }
    }

    /**
     * These hold one draft per message type. onCheckedChanged loads them into the field, and
     * onDismiss clears them.
     */
    String publicInputText, pillowInputText, danmuInputText, transferInputText;

    /**
     * Both counts are parsed with Integer.valueOf in onCheckedChanged, so they must hold integer
     * text.
     */
    String freeBarrageTimes = "0";//剩余弹幕免费次数
    String freeTransferTimes = "0";//剩余传送门免费次数


    /**
     * 选择了不同的输入类型。
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch loads that type's draft, moves the caret to the end and sets the hint. The
        // whisper and transfer branches can refuse the choice by clearing the check and
        // re-checking checkedTypeId. That fires this method again, first with -1, which matches no
        // branch, and then with the previous id.
        if (checkedId == publicChatRadio.getId()) {
            //公屏聊天。
            inputEdit.setText(publicInputText);
            inputEdit.setSelection(inputEdit.getText().toString().length());
            inputEdit.setHint("说你想说的心里话");
            checkedTypeId = checkedId;
        } else if (checkedId == pillowRadio.getId()) {
            // The statistics call with the off flag fires as soon as whisper is selected, before
            // the self-target check, so it is recorded even when the selection is refused.
            viewModel.recordWhisperStatistics(SendMessageViewModel.TYPE_FLAG_OFF);
            //枕头消息。
            if (UserInfoManager.INSTANCE.getUserInfo().getUid().equals(targetUid)) {
                ToastUtil.show(getContext(), "不能对自己发悄悄话,请点击资料卡选择悄悄话对象");
                msgTypeGroup.clearCheck();
                msgTypeGroup.check(checkedTypeId);
            } else {
                checkedTypeId = checkedId;
                inputEdit.setText(pillowInputText);
                inputEdit.setSelection(inputEdit.getText().toString().length());
                inputEdit.setHint("说你想说的悄悄话");
                ReposityManager.getInstance().getRepository(UserReposity.class).liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "5", "qqh").subscribe();
            }
        } else if (checkedId == danmuRadio.getId()) {
            //弹幕消息。
            checkedTypeId = checkedId;
            inputEdit.setText(danmuInputText);
            inputEdit.setSelection(inputEdit.getText().toString().length());
            String danmuTips = "";
            // When the free count is, for example, "3" and prices have loaded, the format argument
            // becomes "3 (贵族免费)" and "小喇叭," is placed before it. When prices have not loaded, the
            // hint is left unchanged.
            if (Integer.valueOf(freeBarrageTimes) > 0 && priceLoaded) {
                String format = String.format(getString(R.string.packback_gratis_num), freeBarrageTimes + " (贵族免费)");
                danmuTips = "小喇叭," + format;
                inputEdit.setHint(danmuTips);
            } else if (priceLoaded) {
                String s = String.format(getString(R.string.danmuTips_danmu) + " (贵族免费)", barrageCost);
                inputEdit.setHint(s);
            }

            ReposityManager.getInstance().getRepository(UserReposity.class).liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "5", "dm").subscribe();

        } else if (checkedId == transferRadio.getId()) {
            // The transfer draft is loaded before the private-room check, so on refusal the field
            // briefly shows it until re-checking the previous type loads that type's draft.
            inputEdit.setText(transferInputText);
            inputEdit.setSelection(inputEdit.getText().toString().length());
            if (isPrivateRoom) {
                ToastUtil.show(getContext(), "私密直播间不能发送传送门!");
                msgTypeGroup.clearCheck();
                msgTypeGroup.check(checkedTypeId);
            } else {
                //传送门消息。
                checkedTypeId = checkedId;
                if (Integer.valueOf(freeTransferTimes) > 0 && priceLoaded) {
                    String format = String.format(getString(R.string.packback_gratis_num), freeTransferTimes + "");
                    String danmuTips = "传送符，" + format;
                    inputEdit.setHint(danmuTips);
                } else if (priceLoaded) {
                    String s = String.format(getString(R.string.danmuTips_protal), transferCost);
                    inputEdit.setHint(s);
                }

                ReposityManager.getInstance().getRepository(UserReposity.class).liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "5", "csm").subscribe();
            }
        }
    }

    //判断是否满足VIP，贵族，等级的资质，允许重复发言，超过20字。
    private boolean sendCurrentMessage() {
        // The checks run in this order: prices loaded, a type checked, trimmed content not empty,
        // then the low-level limits. Any failure shows a toast and returns false without
        // dismissing the dialog.
        boolean send = false;
        if (!priceLoaded) {
            ToastUtil.show(AppCache.getContext(), "数据获取失败，请稍后再试");
            return send;
        }
        int checkId = msgTypeGroup.getCheckedRadioButtonId();
        if (checkId == -1) {
            ToastUtil.show(AppCache.getContext(), "请选择要发送的类型");
            return send;
        }
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(AppCache.getContext(), "请输入内容");
            return send;
        }
        //等级低于3且不是VIP、不是会员的用户，不能重复发言，也不能超过20字。
        if (!skipWhisperCheck && currentUser.getLevel() < 3 && Double.parseDouble(currentUser.getVip().getLevel()) <= 0 && !currentUser.isMember()) {
            // lastSentText is static, so the repeat check compares against the last text sent from
            // any instance of this dialog, not just this one.
            if (lastSentText != null && lastSentText.equals(content)) {
                ToastUtil.show(AppCache.getContext(), getString(R.string.tips_member_onspeek_));
                return send;
            }
            // The repeat check uses trimmed content, but this length check counts the raw field
            // text, spaces included, so a 21-character entry is refused here.
            if (inputEdit.getText().length() > 20) {
                ToastUtil.show(AppCache.getContext(), getString(R.string.tips_member_not_20));
                return send;
            }
        }
        // The text is recorded before the type-specific send runs, so it counts as the last
        // message even if that send later refuses it, for example over the 30-character limit.
        lastSentText = content;
        if (checkId == publicChatRadio.getId()) {
            sendPublicChat(content);
        } else if (checkId == pillowRadio.getId()) {
            sendPillow(content);
        } else if (checkId == danmuRadio.getId()) {
            sendDanmu(content);
        } else if (checkId == transferRadio.getId()) {
            sendTransfer(content);
        }
        // The field is cleared and the dialog dismissed as soon as the send is dispatched. The
        // network result arrives later through messageCallback.
        inputEdit.setText("");
        hideKeyboard();
        dismiss();
        send = true;
        return send;
    }

    //发送公聊消息。
    public void sendPublicChat(String content) {
        // When muted, only a toast is shown and nothing is sent.
        if (!isMuted) {
            // 260 and "0" mark a public message here; sendPillow uses 279 and "1". Errors other
            // than 10017 are passed on with the IM error text.
            messageSender.sendMessage(TCChatRoomMgr.getInstance().getConversation(), 260, currentUser, content, "0", targetUid, targetName, isAtTarget ? targetName : "", new TIMValueCallBack() {

                @Override
                public void onSuccess(Object o) {
                    onSendSuccess((TIMMessage) o);
                }

                @Override
                public void onError(int i, String s) {
                    if (i == 10017) { // 禁言
                        if (messageCallback != null) {
                            messageCallback.onSendError("您已经被禁言了");
                        }
                    } else if (messageCallback != null) {
                        messageCallback.onSendError(s);
                    }
                }

                public void onSendSuccess(TIMMessage successMsg) {
                    if (messageCallback != null) {
                        // The third argument is the @ target's nickname, or an empty string when
                        // nobody was mentioned.
                        messageCallback.onMessageSent(260, content, isAtTarget ? targetName : "");
                    }
                }
            });
        } else {
            ToastUtil.show(AppCache.getContext(), getString(R.string.tips_chat_message_nospeek));
        }
    }

    //发送弹幕。
    @SuppressLint("CheckResult")
    public void sendDanmu(String content) {
        // Content over 30 characters is refused here with a toast, after sendCurrentMessage has
        // already cleared the field and dismissed the dialog.
        if (content.length() <= 30) {
            // The repository call with "barrage" handles both the send and the purchase, and only
            // its success path notifies onBarrageSent.
            ReposityManager.getInstance().getRepository(RoomReposity.class).sendAndBuyDanmu(currentUser.getUid(), roomId, "barrage", content).subscribe(danmuFreeModelResult -> {
                if (messageCallback != null) {
                    messageCallback.onBarrageSent(content);
                }
            });
        } else {
            ToastUtil.show(AppCache.getContext(), "最大长度限制30个字符");
        }
    }

    //发送传送门。
    @SuppressLint("CheckResult")
    public void sendTransfer(String content) {
        if (content.length() <= 30) {
            // This uses the same repository call as barrage with "transfer", and the success
            // handler does nothing.
            ReposityManager.getInstance().getRepository(RoomReposity.class).sendAndBuyDanmu(currentUser.getUid(), roomId, "transfer", content).subscribe(danmuFreeModelResult -> {
            });
        } else {
            ToastUtil.show(AppCache.getContext(), "最大长度限制30个字符");
        }
    }

    //上次发送的内容。
    static String lastSentText;

    /**
     * The host receives send results through this interface. onMessageSent carries the 260 type
     * used for public chat, and onWhisperSent carries the recipient's uid and nickname.
     */
    interface MessageCallback {

        //公屏消息发送成功。
        void onMessageSent(int type, String message, String pillowTargetName);

        void onBarrageSent(String message);

        //悄悄话发送成功。
        void onWhisperSent(String message, String toUid, String toNickName, String pillowTargetName);

        //发送失败时的提示信息，如直播间禁言。
        void onSendError(String errorMsg);

    }

    public void setMessageCallback(MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    @SuppressLint("CheckResult")
    public void sendPillow(String content) {
        // The statistics call with the on flag is made on every whisper send attempt, before the
        // mute check.
        viewModel.recordWhisperStatistics(SendMessageViewModel.TYPE_FLAG_ON);

        if (!isMuted) {
            // When the check is skipped, the whisper goes straight to the IM conversation with
            // type 279 and flag "1".
            if (skipWhisperCheck) {
                messageSender.sendMessage(TCChatRoomMgr.getInstance().getConversation(), 279, currentUser, content, "1", targetUid, targetName, isAtTarget ? targetName : "", new TIMValueCallBack() {

                    @Override
                    public void onSuccess(Object o) {
                        onSendSuccess((TIMMessage) o);
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Only error 10017 is passed on to the host, and other IM errors produce
                        // no callback.
                        if (i == 10017) { // 禁言
                            if (messageCallback != null) {
                                messageCallback.onSendError("您已经被禁言了");
                            }
                        }
                    }

                    public void onSendSuccess(TIMMessage successMsg) {
                        if (messageCallback != null) {
                            messageCallback.onWhisperSent(content, targetUid, targetName, isAtTarget ? targetName : "");
                        }
                    }
                });
            } else {
                // The server check runs first, and the IM send starts on any successful emission.
                // The value that comes back is not read.
                ReposityManager.getInstance().getRepository(RoomReposity.class).isSendWhisper(UserInfoManager.INSTANCE.getUserInfo().getUid()).subscribe(whisperCacheModelResult -> {
                    messageSender.sendMessage(TCChatRoomMgr.getInstance().getConversation(), 279, currentUser, content, "1", targetUid, targetName, isAtTarget ? targetName : "", new TIMValueCallBack() {

                        @Override
                        public void onSuccess(Object o) {
                            onSendSuccess((TIMMessage) o);
                        }

                        @Override
                        public void onError(int i, String s) {
                            if (i == 10017) { // 禁言
                                if (messageCallback != null) {
                                    messageCallback.onSendError("您已经被禁言了");
                                }
                            }
                        }

                        public void onSendSuccess(TIMMessage successMsg) {
                            if (messageCallback != null) {
                                messageCallback.onWhisperSent(content, targetUid, targetName, isAtTarget ? targetName : "");
                            }
                        }
                    });
                }, throwable -> {
                    // A failed server check forwards the throwable's message to the host as the
                    // error text.
                    if (messageCallback != null) {
                        messageCallback.onSendError(throwable.getMessage());
                    }
                });
            }
        } else {
            ToastUtil.show(AppCache.getContext(), getString(R.string.tips_chat_message_nospeek));
        }
    }

    @Override
    public void onClick(View view) {
        // Every exit from this method, including the early return below, calls onClickEventExit to
        // pair with this enter call.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Tapping the area outside the input panel removes focus, hides the keyboard and dismisses
        // the dialog.
        if (view.getId() == R.id.llSendMsgRoot) {
            inputEdit.setFocusable(false);
            hideKeyboard();
            dismiss();
        } else if (view.getId() == R.id.llSend) {
            sendCurrentMessage();
        } else if (view == faceEmojiButton) {
            // On the first tap, or after the frame has lost its children, a 220 dp emoji pager is
            // built and bound to inputEdit. The keyboard is closed and the method returns without
            // toggling.
            if (emotionPager == null || rootFrame.getChildCount() == 0) {
                emotionPager = new EmotionKindViewPager(context);
                rootFrame.addView(emotionPager);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emotionPager.getLayoutParams();
                params.height = ScreenUtils.dip2px(context, 220);
                emotionPager.setLayoutParams(params);
                emotionPager.setup(getChildFragmentManager(), inputEdit);
                faceEmojiButton.setImageResource(R.drawable.ic_keyboard_input);
                Utility.closeKeybord(inputEdit, context);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // Later taps switch between the emoji panel and the keyboard, so only one of them is
            // shown at a time.
            if (emotionPager.isShown()) {
                hideEmotionPanel();
                showKeyboard();
            } else {
                hideKeyboard();
                showEmotionPanel();
            }
        } else if (view == inputEdit) {
            // Tapping the field closes the emoji panel so the keyboard can take its place.
            hideEmotionPanel();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void hideKeyboard() {
        Utility.closeKeybord(inputEdit, context);
    }

    private void showKeyboard() {
        // Opening the keyboard is delayed 200 ms, so it runs after the current work on the main
        // thread.
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.openKeybord(inputEdit, context);
            }
        }, 200);
    }

    private void showEmotionPanel() {
        rootFrame.setVisibility(View.VISIBLE);
        faceEmojiButton.setImageResource(R.drawable.ic_keyboard_input);
        emotionPager.setVisibility(View.VISIBLE);
    }


    private void hideEmotionPanel() {
        rootFrame.setVisibility(View.GONE);
        faceEmojiButton.setImageResource(R.drawable.ic_face_input);
        // isShown also checks ancestors, so once rootFrame is gone it reports false and the pager
        // keeps its own visibility. showEmotionPanel then sets both the frame and the pager
        // visible again.
        if (emotionPager != null && emotionPager.isShown()) {
            emotionPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(@NotNull DialogInterface di) {
        // Dismissing clears every draft and notifies the host through onHide.
        sendMsgRoot.setVisibility(View.INVISIBLE);
        //关闭弹窗的时候将缓存清零。
        publicInputText = "";
        pillowInputText = "";
        danmuInputText = "";
        transferInputText = "";

        hideKeyboard();
        if (callBack != null) {
            callBack.onHide();
        }
        // The listener is removed before resetting to public chat, so the reset does not run
        // onCheckedChanged with its statistics calls and toasts.
        msgTypeGroup.setOnCheckedChangeListener(null);
        msgTypeGroup.check(publicChatRadio.getId());
        inputEdit.setText("");
        super.onDismiss(di);
    }

    /**
     * The host is told when the dialog is shown, from applyInitialState, and when it is hidden,
     * from onDismiss.
     */
    interface CallBack {
        //消息框显示出来。
        void onShow();

        void onTypeSelected(int type);

        //消息框消失，一些回收操作。
        void onHide();
    }
}

/*
 * Dialog shown to an anchor who receives a PK request, with the requester's avatar and name, a
 * 60-second countdown ring and buttons to accept or reject. setRequestInfo supplies the peer
 * before init runs, since init shows those fields and starts the timer. Reject and accept each
 * report the choice through RoomReposity and message the peer when the call succeeds. When the
 * countdown runs out, the peer is sent a rejection with no repository call. The checkbox row only
 * toggles a flag that both requests carry.
 */
package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.imageloader.ImageLoader;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.widget.CircleProgressBarView;
import com.galmeto.im.TCPKMessageMgr;
import com.galmeto.live.R;
import com.galmeto.live.room.presenter.RoomActivityPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@NBSInstrumented
public class ReceivePKDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    View rootView;
    CircleImageView avatarView;
    CircleProgressBarView progressBar;
    ImageView acceptIcon;
    TextView nameText;
    TextView acceptText;
    TextView rejectText;
    TextView acceptPKText;
    LinearLayout acceptLayout;


    String peerUid;
    String peerName;
    String avatarUrl;

    /**
     * Toggled by the checkbox row and sent as 1 or 0 in the fourth argument of receivePKRequest
     * for both accept and reject.
     */
    boolean accepted;

    public CallBack callBack;

    public NBSTraceUnit traceUnit;

    public ReceivePKDialogFragment() {
        // Back presses and outside taps cannot close the dialog, so it ends only through a button,
        // the timeout or dismiss.
        applyCancelable(false);
        applyGravityStyle(GravityEnum.Center);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_receive_pk_dialog;
    }

    @Override
    public void createViewModelAndObserveLiveData() {
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tracing calls wrap the super call; the view itself comes from BaseDialogFragment's
        // onCreateView.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.galmeto.live.room.pk.ReceivePKDialogFragment", container);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.galmeto.live.room.pk.ReceivePKDialogFragment");
        return view;
    }

    /**
     * init and the click handlers read these fields, so this must be called before the dialog is
     * shown.
     */
    public void setRequestInfo(String uid, String nickName, String avatar) {
        peerUid = uid;
        peerName = nickName;
        avatarUrl = avatar;
    }

    @Override
    public void init() {
        rootView = getView();

        avatarView = rootView.findViewById(R.id.civAvatar);
        progressBar = rootView.findViewById(R.id.circleProgressBar);
        acceptIcon = rootView.findViewById(R.id.ivAccept);
        nameText = rootView.findViewById(R.id.tvName);
        acceptText = rootView.findViewById(R.id.tvAccept);
        rejectText = rootView.findViewById(R.id.tvRejectPK);
        acceptPKText = rootView.findViewById(R.id.tvAcceptPK);
        acceptLayout = rootView.findViewById(R.id.llAccept);
        acceptLayout.setOnClickListener(this);
        rejectText.setOnClickListener(this);
        acceptPKText.setOnClickListener(this);

        // The max equals the timeout in milliseconds, so each tick can pass in the remaining time
        // directly. For example, 45,000 ms left fills three quarters of the ring.
        progressBar.setMax(timeoutMillis);
        progressBar.setColor(R.color.guild_bg, R.color.color_ff4444);
        progressBar.setStartAngle(90);
        progressBar.setReverse(true);

        ImageLoader.with(getContext()).load(avatarUrl).into(avatarView);
        nameText.setText(peerName);

        // Starts the countdown; dismiss and onDestroyView both cancel it.
        timer.start();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 60,000 ms, used both as the progress max and as the countdown length.
     */
    final int timeoutMillis = 60 * 1000;

    @Override
    public void dismiss() {
        // Cancelling first keeps onTick from updating views and onFinish from sending a second
        // rejection after the dialog closes.
        timer.cancel();
        super.dismiss();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == rejectText) {
            // Reject reports code 2 with the peer uid and this user's id. The peer is messaged
            // only if the request succeeds, while the dialog closes at once without waiting.
            ReposityManager.getInstance().getRepository(RoomReposity.class).receivePKRequest(peerUid, "" + UserInfoManager.INSTANCE.getUserId(), 2, accepted ? 1 : 0)
                    .subscribe(integer -> {
                        TCPKMessageMgr.getInstance().sendPlayReject(peerUid,"对方拒绝了您的PK请求");
                    }, throwable -> {
                        ToastUtil.show(AppCache.getContext(), throwable.getMessage());
                    });
            dismiss();
        } else if (v == acceptPKText) {
            // Accept reports code 1. On success the caller is told first, and then the peer is
            // sent this room's play address.
            ReposityManager.getInstance().getRepository(RoomReposity.class).receivePKRequest(peerUid, "" + UserInfoManager.INSTANCE.getUserId(), 1, accepted ? 1 : 0)
                    .subscribe(integer -> {
                        if (callBack != null) {
                            callBack.onAccept();
                        }
                        // The play address is the push address with every occurrence of livepush
                        // replaced by liveplay.
                        String url = RoomActivityPresenter.pushUrl.replace("livepush", "liveplay");
                        TCPKMessageMgr.getInstance().sendPlayAccept(peerUid, url);

                    }, throwable -> {
                        ToastUtil.show(AppCache.getContext(), throwable.getMessage());
                    });

            dismiss();
        } else if (v == acceptLayout) {
            // Flips the flag and swaps between the unselected and selected icons.
            if (accepted) {
                accepted = false;
                acceptIcon.setImageResource(R.drawable.pk_btn_choice_n);
            } else {
                accepted = true;
                acceptIcon.setImageResource(R.drawable.pk_btn_choice_s);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDestroyView() {
        // The timer belongs to the fragment rather than the view, so it is also stopped when the
        // view is destroyed without dismiss.
        timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.galmeto.live.room.pk.ReceivePKDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.galmeto.live.room.pk.ReceivePKDialogFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.galmeto.live.room.pk.ReceivePKDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.galmeto.live.room.pk.ReceivePKDialogFragment");
    }

    private class PKTimeCount extends CountDownTimer {

        private PKTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Shows whole seconds left, rounded down, so 59,950 ms gives 59s. The progress takes
            // the raw milliseconds against the 60,000 max.
            rejectText.setText("拒绝(" + String.format("%ss", String.valueOf(millisUntilFinished / 1000)) + ")");
            progressBar.setProgress((int) millisUntilFinished);
        }

        @Override
        public void onFinish() {

            // A timeout counts as a refusal: the peer gets the same rejection text as the reject
            // button sends, but no receivePKRequest is made.
            TCPKMessageMgr.getInstance().sendPlayReject(peerUid,"对方拒绝了您的PK请求");
            dismiss();
        }
    }

    /**
     * Ticks every 100 ms for 60 s. Each dialog instance has one timer, which init starts.
     */
    private PKTimeCount timer = new PKTimeCount(timeoutMillis, 100);

    public interface CallBack {
        void onAccept();
    }

}

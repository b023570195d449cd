/*
 * Dialog shown to an anchor who sent a PK request, with the target anchor's avatar, name and id, a
 * 60-second countdown ring and a cancel button. setAnchor runs before the dialog is shown, and
 * init reads the anchor back from the arguments and starts the timer. Pressing cancel and letting
 * the countdown run out take the same three steps: close the dialog, send a PK end message to the
 * target, and call cancelPKRequest through RoomReposity. Any failure of that call is shown as a
 * toast.
 */
package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.widget.CircleProgressBarView;
import com.galmeto.im.TCPKMessageMgr;
import com.galmeto.live.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@NBSInstrumented
public class StartPKDialogFragment extends BaseDialogFragment implements View.OnClickListener{


    View rootView;

    CircleImageView avatarView;
    CircleProgressBarView progressBar;
    TextView nameText;
    TextView uidText;
    TextView cancelText;

    PKLiveAnchorBean anchor;

    public NBSTraceUnit traceUnit;

    public StartPKDialogFragment() {
        // Back presses and outside taps cannot close the dialog; it ends through cancel, the
        // timeout or dismiss.
        applyCancelable(false);
    }

    /**
     * Must be set before the dialog is shown. It is kept in the arguments, so a dialog that the
     * system recreates has it again when init reads it.
     */
    public void setAnchor(PKLiveAnchorBean anchor) {
        this.anchor = anchor;
        Bundle args = new Bundle();
        args.putSerializable("anchor", anchor);
        setArguments(args);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_start_pk_dialog;
    }

    @Override
    public void createViewModelAndObserveLiveData() {
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.galmeto.live.room.pk.StartPKDialogFragment", container);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.galmeto.live.room.pk.StartPKDialogFragment");
        return view;
    }

    @Override
    public void init() {
        rootView = getView();
        // The anchor is read from the arguments, which hold it again after the system recreates
        // the dialog. This requires setAnchor to have run, since otherwise getArguments has
        // nothing to return.
        anchor = (PKLiveAnchorBean) getArguments().getSerializable("anchor");

        avatarView = rootView.findViewById(R.id.civAvatar);
        progressBar = rootView.findViewById(R.id.circleProgressBar);
        uidText = rootView.findViewById(R.id.tvUid);
        nameText = rootView.findViewById(R.id.tvName);
        cancelText = rootView.findViewById(R.id.btnCancel);
        cancelText.setOnClickListener(this);

        // The max is the timeout in milliseconds, so onTick passes in the remaining time directly.
        // For example, 30,000 ms left fills half the ring.
        progressBar.setMax(timeoutMillis);
        progressBar.setColor(R.color.guild_bg, R.color.color_ff4444);
        progressBar.setStartAngle(90);
        progressBar.setReverse(true);

        ImageLoader.with(getContext()).load(anchor.getAvatar()).into(avatarView);
        nameText.setText(anchor.getNickname());
        uidText.setText("ID:" + anchor.getUid());

        timer.start();
    }

    /**
     * 60,000 ms, used both as the progress max and as the countdown length.
     */
    final int timeoutMillis = 60 * 1000;

    @Override
    public void dismiss() {
        // Cancelling first keeps a pending onFinish from running after close, which would send the
        // end message and cancel request a second time.
        timer.cancel();
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        // init starts the timer with each new view, so it stops with that view.
        timer.cancel();
        super.onDestroyView();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The dialog closes before the messages go out. The end message is sent to the target's
        // uid, and cancelPKRequest gets this user's id followed by the target uid. A successful
        // result needs no action.
        if (v == cancelText) {
            dismiss();
            TCPKMessageMgr.getInstance().sendPkEnd(anchor.getUid());
            ReposityManager.getInstance().getRepository(RoomReposity.class).cancelPKRequest("" + UserInfoManager.INSTANCE.getUserId(), anchor.getUid())
                    .subscribe(integer -> {
                    }, throwable -> {
                        ToastUtil.show(AppCache.getContext(), throwable.getMessage());
                    });
        }
        NBSActionInstrumentation.onClickEventExit();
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
                "com.galmeto.live.room.pk.StartPKDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.galmeto.live.room.pk.StartPKDialogFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.galmeto.live.room.pk.StartPKDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.galmeto.live.room.pk.StartPKDialogFragment");
    }

    private class PKTimeCount extends CountDownTimer {

        private PKTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Shows whole seconds left, rounded down and with a space before the s, so 12,300 ms
            // gives 12 s.
            cancelText.setText("取消(" + String.format("%s s", String.valueOf(millisUntilFinished / 1000)) + ")");
            progressBar.setProgress((int) millisUntilFinished);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onFinish() {
            // A timeout takes the same steps as the cancel button, so the result matches a manual
            // cancel.
            dismiss();
            TCPKMessageMgr.getInstance().sendPkEnd(anchor.getUid());
            ReposityManager.getInstance().getRepository(RoomReposity.class).cancelPKRequest("" + UserInfoManager.INSTANCE.getUserId(), anchor.getUid())
                    .subscribe(integer -> {
                    }, throwable -> {
                        ToastUtil.show(AppCache.getContext(), throwable.getMessage());
                    });
        }
    }

    /**
     * Ticks every 100 ms for 60 s. Each dialog instance has one timer, which init starts.
     */
    private PKTimeCount timer = new PKTimeCount(timeoutMillis, 100);
}

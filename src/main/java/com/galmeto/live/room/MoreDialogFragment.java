/*
 * Shows a menu of seven room actions in a dialog and reports each tap to a Listener. The caller
 * sets the listener and the mute and text-size flags. init then finds the views, wires every
 * action row to onClick, and picks the mute and text-size label and icon from those flags. Each
 * tap calls the matching Listener method when a listener is set, and every tap on a row dismisses
 * the dialog. The NBS instrumentation calls wrap the lifecycle and click methods around their
 * super calls for tracing.
 */
package com.galmeto.live.room;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.live.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@NBSInstrumented
public class MoreDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public NBSTraceUnit nbsTraceUnit;
    /**
     * Optional; when null, taps still dismiss the dialog but report nothing.
     */
    Listener listener;
    View rootView;
    /**
     * Read only in init, so setDisplayState must run before the view is built to affect the
     * labels.
     */
    boolean isSmallText = false;
    boolean isMuted = false;
    private ImageView muteIcon;
    private TextView muteText;
    private ImageView sizeIcon;
    private TextView sizeText;

    private LinearLayout switchLayout, mirrorLayout, shareLayout, captureLayout, packetLayout, textSizeLayout, muteLayout;

    public static MoreDialogFragment newInstance() {
        return new MoreDialogFragment();
    }

    public MoreDialogFragment() {
        applyCancelable(true);
    }

    /**
     * Only stores the flags; labels already on screen are not refreshed.
     */
    public void setDisplayState(boolean isSmallText, boolean isMuted) {
        this.isSmallText = isSmallText;
        this.isMuted = isMuted;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.more_liver_dialog;
    }

    /**
     * Left empty; results leave the dialog only through Listener.
     */
    @Override
    public void createViewModelAndObserveLiveData() {

    }


    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The begin hook runs before the base class inflates the layout and the end hook runs
        // after, so the trace covers the inflation.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.galmeto.live.room.MoreDialogFragment", container);
        View inflate = super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.galmeto.live.room.MoreDialogFragment");
        return inflate;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.galmeto.live.room.MoreDialogFragment");
        super.onStart();
        // Placed after super.onStart, when the dialog's window is set up; a dimAmount of 0 keeps
        // the screen behind the dialog at full brightness.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.galmeto.live.room.MoreDialogFragment");
    }

    @Override
    public void init() {

        // Relies on getView being non-null, so init has to run after the layout from
        // getViewLayoutId is inflated.
        rootView = getView();
        sizeIcon = rootView.findViewById(R.id.ivSize);
        sizeText = rootView.findViewById(R.id.tvSize);
        muteIcon = rootView.findViewById(R.id.ivMute);
        muteText = rootView.findViewById(R.id.tvMute);
        textSizeLayout = rootView.findViewById(R.id.llTextSize);
        switchLayout = rootView.findViewById(R.id.llSwitch);
        mirrorLayout = rootView.findViewById(R.id.llMirror);
        shareLayout = rootView.findViewById(R.id.llShare);
        captureLayout = rootView.findViewById(R.id.llCapture);
        packetLayout = rootView.findViewById(R.id.llPacket);
        muteLayout = rootView.findViewById(R.id.llMute);
        switchLayout.setOnClickListener(this);
        mirrorLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        captureLayout.setOnClickListener(this);
        packetLayout.setOnClickListener(this);
        textSizeLayout.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        
        //系统api不低于19时显示截屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            captureLayout.setVisibility(View.VISIBLE);
        } else {
            captureLayout.setVisibility(View.GONE);
        }

        // Each flag chooses one of two fixed label and icon pairs.
        if (isMuted) {
            muteText.setText("开麦");
            muteIcon.setImageResource(R.drawable.room_btn_mute);
        } else {
            muteText.setText("闭麦");
            muteIcon.setImageResource(R.drawable.room_btn_mute_un);
        }
        if (isSmallText) {
            sizeText.setText("小字幕");
            sizeIcon.setImageResource(R.drawable.room_btn_typeface_small);
        } else {
            sizeText.setText("大字幕");
            sizeIcon.setImageResource(R.drawable.room_btn_typeface_big);
        }

    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Rows are matched by reference against the stored layouts; a view that matches none does
        // nothing apart from the instrumentation hooks.
        if (v == switchLayout) {
            if (null != listener) listener.onSwitchClick();
            this.dismiss();
        } else if (v == mirrorLayout) {
            if (null != listener) listener.onMirrorClick();
            this.dismiss();
        } else if (v == shareLayout) {
            if (null != listener) listener.onShareClick();
            this.dismiss();
        } else if (v == captureLayout) {
            // The capture row passes the tapped view itself, while the text-size row below passes
            // sizeIcon, the icon inside the row, rather than the row.
            if (null != listener) listener.onCaptureClick(v);
            this.dismiss();
        } else if (v == packetLayout) {
            if (null != listener) listener.onPacketClick();
            this.dismiss();
        } else if (v == textSizeLayout) {
            if (null != listener) listener.onTextSizeClick(sizeIcon);
            this.dismiss();
        } else if (v == muteLayout) {
            if (null != listener) listener.onMuteClick();
            this.dismiss();
        }
        // Pairs with the enter hook at the top and runs after any dismiss call.
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * One method per action row; for each tap, only the matching method is called, and it runs
     * before the dialog dismisses.
     */
    public interface Listener {

        void onSwitchClick();

        void onMirrorClick();

        void onShareClick();

        void onCaptureClick(View view);

        void onPacketClick();

        void onTextSizeClick(ImageView view);

        void onMuteClick();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end hook follows it; onStart, onPause and
        // onResume likewise place their hooks around the super call.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance()
                .fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();

    }

    @Override
    public void onResume() {
        NBSFragmentSession
                .fragmentSessionResumeBegin(getClass().getName(),
                        "com.galmeto.live.room.MoreDialogFragment");
        super.onResume();

        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.galmeto.live.room.MoreDialogFragment");
    }
}

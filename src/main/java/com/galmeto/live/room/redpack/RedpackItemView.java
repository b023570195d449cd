/*
 * Keeps one packet's countdown on a main-looper handler. bind starts the one-second tick. A tap
 * while time remains marks the packet grabbed and passes it to the EventCallback. When secondsLeft
 * reaches zero, timeUp either opens a grabbed packet through RedEnvelopesReposity or simply ends.
 * busy and grabbed are the slot's whole state; end clears both, hides the view and calls onEnd, so
 * the slot can be bound again.
 */
package com.galmeto.live.room.redpack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bean.RoomRedpackOpenResult;
import com.galmeto.base.bridge.IRedPackProvider;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity;
import com.galmeto.live.R;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.prouter.PRouter;
import com.quararen.renovace2.RenovaceCode;

import java.util.Locale;

/**
 * One red packet slot of the room. A bound packet counts down to its opening time (endTS); a tap
 * before that grabs it (the room sends its password). When the time is up a grabbed packet is
 * opened with the server and the result is shown; then the slot is free again.
 */
public class RedpackItemView extends FrameLayout implements View.OnClickListener {

    /** What the slot tells RedpackView. */
    public interface EventCallback {
        void onStart(RedpackItemView view);

        /** The user tapped the packet: its password is to be sent. */
        void onGrab(RedpackItemView view, RedpacketModel model);

        void onEnd(RedpackItemView view);

        /** peerUid opened the packet and got result. */
        void onOpen(String peerUid, RoomRedpackOpenResult result);
    }

    /**
     * Posted ticks run on the main thread; the first tick, called directly in bind, runs on the
     * caller's thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView timeText;
    private TextView stateText;
    private RedpacketModel model;
    private EventCallback callback;
    private boolean busy;
    private boolean grabbed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = secondsLeft();
            if (left > 0) {
                // Worked example: 125 seconds left shows "02:05"; the tick reposts itself each
                // second until left is 0 or less.
                timeText.setText(String.format(Locale.US, "%02d:%02d", left / 60, left % 60));
                handler.postDelayed(this, 1000L);
            } else {
                // A packet whose endTS has already passed reaches timeUp on the first tick and
                // never shows a time.
                timeUp();
            }
        }
    };

    public RedpackItemView(Context context) {
        super(context);
        init(context);
    }

    public RedpackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.liveroom_redpack_item, this);
        timeText = findViewById(R.id.tvRedpackTime);
        stateText = findViewById(R.id.tvRedpackState);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    /** Whether a packet is in this slot. */
    public boolean isBusy() {
        return busy;
    }

    public void bind(RedpacketModel model, EventCallback callback) {
        this.model = model;
        this.callback = callback;
        busy = true;
        grabbed = false;
        stateText.setText(R.string.redpack_grab);
        setVisibility(VISIBLE);
        // onStart comes before the first tick because a past endTS makes that tick end the slot at
        // once and call onEnd.
        callback.onStart(this);
        // Drops a tick still pending from an earlier packet, so a rebind does not run two
        // countdown chains.
        handler.removeCallbacks(tick);
        tick.run();
    }

    private long secondsLeft() {
        long end;
        try {
            // endTS holds Unix seconds as text; a missing or unparsable value gives 0, so the
            // result is negative and the slot ends at once.
            end = Long.parseLong(model.endTS);
        } catch (NumberFormatException | NullPointerException e) {
            end = 0;
        }
        // Worked example: endTS "1000090" with the clock at 1000000 s gives 90, shown as "01:30".
        return end - System.currentTimeMillis() / 1000;
    }

    @Override
    public void onClick(View v) {
        // A packet can be grabbed only once and only before time is up; the packet is opened
        // later, in timeUp.
        if (busy && !grabbed && secondsLeft() > 0) {
            grabbed = true;
            stateText.setText(R.string.redpack_grabbed);
            if (callback != null) {
                callback.onGrab(this, model);
            }
        }
    }

    private void timeUp() {
        if (grabbed) {
            open();
        } else {
            end();
        }
    }

    @SuppressLint("CheckResult")
    private void open() {
        final int uid = UserInfoManager.INSTANCE.getUserId();
        ReposityManager.getInstance().getRepository(RedEnvelopesReposity.class)
                .openRoomRedPack(uid, model.auid == null ? "" : model.auid, model.flag)
                .subscribe(answer -> {
                    // A reply without data gets an empty result, so the dialog and onOpen always
                    // receive an object.
                    RoomRedpackOpenResult result = answer.data != null ? answer.data : new RoomRedpackOpenResult();
                    showResult(answer.code, result);
                    // The dialog shows for any code, but onOpen is called only on SUCCESS; end
                    // follows in both branches, so the slot is freed whether or not the open
                    // worked.
                    if (answer.code == RenovaceCode.SUCCESS && callback != null) {
                        callback.onOpen(String.valueOf(uid), result);
                    }
                    end();
                }, throwable -> {
                    // A network or parse failure is shown as PARSE_ERROR with an empty result.
                    showResult(RenovaceCode.PARSE_ERROR, new RoomRedpackOpenResult());
                    end();
                });
    }

    private void showResult(int code, RoomRedpackOpenResult result) {
        IRedPackProvider provider = (IRedPackProvider) PRouter.getProvider("/redenvelopes/open");
        // The dialog is added only to a FragmentActivity that is not finishing;
        // commitAllowingStateLoss lets the add go through after state has been saved.
        if (provider != null && getContext() instanceof FragmentActivity
                && !((FragmentActivity) getContext()).isFinishing()) {
            DialogFragment dialog = provider.getRoomOpenDialog(code, result);
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .add(dialog, "roomRedpackOpenDialog").commitAllowingStateLoss();
        }
    }

    private void end() {
        handler.removeCallbacks(tick);
        busy = false;
        grabbed = false;
        setVisibility(GONE);
        // onEnd is called last, after the state is cleared, so a callback that binds a new packet
        // finds the slot free.
        EventCallback ended = callback;
        model = null;
        if (ended != null) {
            ended.onEnd(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the countdown stops; busy stays set and onEnd is not called.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}

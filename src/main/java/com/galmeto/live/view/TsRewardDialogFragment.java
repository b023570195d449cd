/*
 * Shows a full-screen dialog in which a TsRewardView plays reward animations. Rewards added before
 * the view is inflated wait in a list and are replayed in order in onViewCreated; later ones go
 * straight to the view. The view's callbacks are passed on to the caller's TSAnimationCallback,
 * and the end of the animation dismisses the dialog, after which onDestroyView releases the view
 * and clears showing.
 */
package com.galmeto.live.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galmeto.base.bean.TsRewardBean;
import com.galmeto.live.R;
import com.galmeto.live.room.listener.TSAnimationCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The "天X赏" celebration over the whole room: a TsRewardView that plays the user's wins one after
 * the other. It closes itself when the last one has finished.
 */
public class TsRewardDialogFragment extends DialogFragment {
    /** True from showDialog until the dialog is gone. */
    public boolean showing;

    private TsRewardView rewardView;
    private TSAnimationCallback animationCallback;
    /** Wins added before the view exists; they start once it does. */
    private final List<TsRewardBean> waiting = new ArrayList<>();

    public static TsRewardDialogFragment newInstance() {
        return new TsRewardDialogFragment();
    }

    public void showDialog(FragmentManager manager) {
        // showing is set before show(), whose fragment transaction commits later, so a caller
        // checking it right away already sees the dialog as up.
        showing = true;
        show(manager, "tsRewardDialog");
    }

    public void setAnimationCallback(TSAnimationCallback animationCallback) {
        this.animationCallback = animationCallback;
    }

    /** Plays the win now, or after the wins before it. */
    public void addReward(TsRewardBean reward) {
        // rewardView is null before onViewCreated and again after onDestroyView; in both cases the
        // reward is kept in waiting instead of played.
        if (rewardView == null) {
            waiting.add(reward);
        } else {
            rewardView.showReward(reward);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TsRewardDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ts_reward, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rewardView = view.findViewById(R.id.tsRewardView);
        // The callback is set before the queued rewards are replayed, so even the first queued
        // reward's coin change reaches animationCallback.
        rewardView.setCallback(new TSAnimationCallback() {
            @Override
            public void onCoinChange(TsRewardBean reward) {
                if (animationCallback != null) {
                    animationCallback.onCoinChange(reward);
                }
            }

            @Override
            public void onAnimationFinished() {
                if (animationCallback != null) {
                    animationCallback.onAnimationFinished();
                }
                // dismissAllowingStateLoss still closes the dialog when the animation ends after
                // the host saved its state, where dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        for (TsRewardBean reward : waiting) {
            rewardView.showReward(reward);
        }
        // Clearing after the replay keeps queued rewards from playing twice if the view is created
        // again.
        waiting.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window is only sized here, once it exists; without MATCH_PARENT it would
        // take the dialog's default size instead of covering the room.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDestroyView() {
        if (rewardView != null) {
            // Releasing the view here and clearing showing after it means the flag returns to
            // false however the dialog went away, by the animation's end or otherwise.
            rewardView.release();
            rewardView = null;
        }
        showing = false;
        super.onDestroyView();
    }
}

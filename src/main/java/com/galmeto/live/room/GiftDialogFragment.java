package com.galmeto.live.room;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bridge.IGifProvider;
import com.galmeto.live.R;
import com.quararen.prouter.PRouter;

/**
 * The room's gift dialog: a bottom sheet that holds the gift panel of the gift module (the
 * IGifProvider at "/giftview/GiftAminViewFragment") for one receiver, and passes the room's calls
 * on to it.
 */
public class GiftDialogFragment extends DialogFragment {
    private GiftModuleListener giftListener;
    private BackpackListener backpackListener;
    private IGifProvider provider;

    /**
     * @param anchorId   who receives the gifts (the anchor, or a user of the room)
     * @param roomId     the room (the anchor's uid)
     * @param wapUrl     the first-charge page
     * @param isSelfRoom the dialog is opened in one's own room
     * @param showqxb    the dialog opens on the backpack
     */
    public static GiftDialogFragment newInstance(String anchorId, String anchorName, String anchorFace, String roomId,
                                                 String wapUrl, boolean isSelfRoom, boolean showqxb) {
        GiftDialogFragment fragment = new GiftDialogFragment();
        Bundle args = new Bundle();
        args.putString("anchorId", anchorId);
        args.putString("anchorName", anchorName);
        args.putString("anchorFace", anchorFace);
        args.putString("roomId", roomId);
        args.putString("wapUrl", wapUrl);
        args.putBoolean("isSelfRoom", isSelfRoom);
        args.putBoolean("showqxb", showqxb);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListeners(GiftModuleListener giftListener, BackpackListener backpackListener) {
        this.giftListener = giftListener;
        this.backpackListener = backpackListener;
    }

    public void show(FragmentManager manager) {
        show(manager, "giftDialogFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GiftDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_gift, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        provider = (IGifProvider) PRouter.getProvider("/giftview/GiftAminViewFragment");
        if (provider == null) {
            return;
        }
        Fragment panel = provider.requestGiftFragment(args.getString("wapUrl", ""), args.getString("roomId", ""),
                args.getString("anchorId", ""), args.getString("anchorName", ""), args.getString("anchorFace", ""),
                args.getBoolean("isSelfRoom"), args.getBoolean("showqxb"), giftListener, backpackListener);
        getChildFragmentManager().beginTransaction().replace(R.id.flGiftPanel, panel).commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Counts the shown balance from newRemain to remain (a draw's win of type tsType being added).
     */
    public void updateCoin(String newRemain, String remain, int tsType) {
        if (provider != null) {
            provider.setGoldCoins(newRemain, remain, tsType);
        }
    }

    /** Shows the draws' tickets again. */
    public void refreshTickets() {
        if (provider != null) {
            provider.refreshTs();
        }
    }

    @Override
    public void onDestroyView() {
        if (provider != null) {
            provider.release();
        }
        super.onDestroyView();
    }
}

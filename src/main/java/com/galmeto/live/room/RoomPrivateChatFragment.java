/*
 * Shows the message module's conversation list inside a dialog for one room. newInstance stores
 * the room id in the arguments bundle and init reads it back, looks up the conversation provider
 * through PRouter, and adds the provider's fragment into the fmChatRoot container. Dismissing the
 * dialog asks the same provider to refresh messages.
 */
package com.galmeto.live.room;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.quararen.prouter.PRouter;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.live.R;

import org.jetbrains.annotations.NotNull;

public class RoomPrivateChatFragment extends BaseDialogFragment implements View.OnClickListener {
    private FrameLayout chatContainer;
    String roomId;
    View rootView;
    public static RoomPrivateChatFragment newInstance(String roomId) {
        RoomPrivateChatFragment f = new RoomPrivateChatFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_room_private;
    }

    @Override
    public void createViewModelAndObserveLiveData() {

    }

    @Override
    public void init() {
        roomId = getArguments().getString("roomId");
        rootView = getView();
        chatContainer = (FrameLayout) rootView.findViewById(R.id.fmChatRoot);
        IConversationProvider provider = (IConversationProvider) PRouter.getProvider("/message/conversation_fragment");
        // Without the conversation list in the build the dialog stays empty.
        if (provider == null) {
            return;
        }
        // If the container already holds a fragment, init returns so that a second list is not
        // stacked on top of it.
        if (getChildFragmentManager().findFragmentById(R.id.fmChatRoot) != null) {
            return;
        }
        Fragment fragment = provider.requestConverListFragment(roomId);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The add goes onto the child back stack, and commitAllowingStateLoss lets it go ahead
        // even after the fragment's state has been saved.
        ft.addToBackStack("");
        ft.add(R.id.fmChatRoot, fragment).show(fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        // The refresh runs before super.onDismiss, and it is skipped when no provider is
        // registered.
        IConversationProvider provider = (IConversationProvider) PRouter.getProvider("/message/conversation_fragment");
        if (provider != null) {
            provider.refreshMessage();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {

    }
}

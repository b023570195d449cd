/*
 * Tests gifts and red packets from a viewer's side: user 100001 in anchor 100002's room, with a
 * seeded balance of 5000 coins. openGiftPanel opens the panel through the room's gift button and
 * waits for a laid-out first page. An ImPeer joined as 100003 collects what the room broadcasts.
 * Each test checks the backend balance after the action, and redpackDialog walks the whole
 * fragment tree because the packet dialog may sit inside another fragment.
 */
package com.galmeto.live.room.gift;

import static com.galmeto.live.room.RoomTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.R;
import com.galmeto.live.room.GiftDialogFragment;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.ImPeer;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.tencent.imsdk.LocalIMServer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.widget.SocketIOUtils;
import com.google.gson.Gson;
import com.talbevia.live.activity.main.MainActivity;
import com.talbevia.live.activity.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The gift panel, red packets and the PK overlay in a room entered as a viewer does. */
public class RoomGiftTest extends RoomTest {

    /**
     * Returns only after three conditions hold: the dialog is found, its first page exists, and
     * that page has children, so callers can click rows at once.
     */
    private static GiftDialogFragment openGiftPanel(FragmentActivity room) {
        // the room's data reaches its fragment a moment after the room is shown
        RoomTestSupport.idle(500);
        room.findViewById(R.id.ivGift).performClick();
        GiftDialogFragment[] dialog = new GiftDialogFragment[1];
        waitFor(() -> (dialog[0] = find(room.getSupportFragmentManager().getFragments(), GiftDialogFragment.class)) != null
                && LiveTestSupport.firstGiftPage(dialog[0].getView()) != null
                && LiveTestSupport.firstGiftPage(dialog[0].getView()).getChildCount() > 0);
        return dialog[0];
    }

    /** A gift sent from the room's gift tab lowers the balance, plays its banner and reaches the room. */
    @Test
    public void giftSentInTheRoom() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity room = RoomTestSupport.openViewerRoom("100002");
        // The peer joins before anything is sent. Its received list is then polled, so later waits
        // expect it to fill as messages arrive.
        List<String> other = new ImPeer("100003").join("100002").received;
        GiftDialogFragment dialog = openGiftPanel(room);

        RecyclerView page = LiveTestSupport.firstGiftPage(dialog.getView());
        page.getChildAt(1).performClick();   // 啤酒, 10 coins
        LiveTestSupport.idle();
        dialog.getView().findViewById(R.id.btnSendGift).performClick();
        // 5000 minus 10 for the beer.
        waitFor(() -> backend.state().users.get(100001).coin == 4990);
        waitFor(() -> room.findViewById(R.id.giftShowB) != null && room.findViewById(R.id.giftShowB).getVisibility() == View.VISIBLE);
        // The other member must get a message containing both "257" and the gift's name.
        waitFor(() -> other.stream().anyMatch(m -> m.contains("257") && m.contains("啤酒")));
        assertEquals("4990", UserInfoManager.INSTANCE.getUserInfo().getCoin());
    }

    /**
     * After a normal start (the splash reads the host configuration), the room signs in to the
     * backend's socket server and the gift panel buys over it.
     */
    @Test
    public void afterANormalStartGiftsGoOverTheSocket() {
        // HOST_SOCKET is a static field. It is set to the backend host first, and the assertion
        // below shows that the splash's host fetch replaces it with the backend's socket host.
        EnvironmentConfig.HOST_SOCKET = backend.host();   // as at process start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The session and a bare profile are stored through UserInfoManager before the splash
        // runs, and the assertion shows the splash then starting MainActivity.
        UserInfoManager.INSTANCE.updateLoginModel(new Gson().fromJson("{\"uid\":100001,\"token\":\""
                + backend.state().issueToken(100001) + "\"}", LoginModel.class));
        UserInfoManager.INSTANCE.updateUserInfo(new Gson().fromJson("{\"uid\":\"100001\"}", UserInfo.class));
        setup(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(backend.state().socketHost, EnvironmentConfig.HOST_SOCKET);

        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity room = RoomTestSupport.openViewerRoom("100002");
        // The socket is a process-wide singleton, so finally closes it even when a wait fails, and
        // later tests start without a connection.
        try {
            waitFor(() -> SocketIOUtils.getInstance().getAuthed());
            GiftDialogFragment dialog = openGiftPanel(room);
            LiveTestSupport.firstGiftPage(dialog.getView()).getChildAt(0).performClick();   // 玫瑰, 1 coin
            LiveTestSupport.idle();
            dialog.getView().findViewById(R.id.btnSendGift).performClick();
            // Rose costs 1 coin: 5000 - 1 = 4999.
            waitFor(() -> backend.state().users.get(100001).coin == 4999);
        } finally {
            SocketIOUtils.getInstance().closeSocket();
        }
    }

    /** A draw gift that wins plays the "天X赏" celebration and lists the win in the room's reward list. */
    @Test
    public void drawGiftWinCelebrates() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity room = RoomTestSupport.openViewerRoom("100002");
        // The send waits until the local IM server lists 100001 in that group, so the membership
        // is in place before the gift goes out.
        waitFor(() -> LocalIMServer.getGroupMembers("live_big_group").contains("100001"));
        GiftDialogFragment dialog = openGiftPanel(room);
        LiveTestSupport.firstGiftPage(dialog.getView()).getChildAt(3).performClick();   // 天禧赏, 500 coins, wins 5000
        LiveTestSupport.idle();
        dialog.getView().findViewById(R.id.btnSendGift).performClick();
        // The draw costs 500 and wins 5000: 5000 - 500 + 5000 = 9500.
        waitFor(() -> backend.state().users.get(100001).coin == 9500);
        RecyclerView rewards = room.findViewById(R.id.rcvMyReward);
        waitFor(() -> find(room.getSupportFragmentManager().getFragments(), com.galmeto.live.view.TsRewardDialogFragment.class) != null
                && rewards.getAdapter().getItemCount() == 1);
        // Row 0 is created and bound directly from the adapter, so the check does not depend on
        // the list having laid out a child.
        RecyclerView.ViewHolder row = rewards.getAdapter().createViewHolder(rewards, rewards.getAdapter().getItemViewType(0));
        rewards.getAdapter().bindViewHolder(row, 0);
        // The row's texts are also passed as the failure message, so a mismatch shows what the row
        // actually contained.
        assertTrue(RoomTestSupport.texts(row.itemView), RoomTestSupport.texts(row.itemView).contains("天禧赏中获得 5000 金币"));
    }

    /** The shells of gifts sent before one enters show in the room's head. */
    @Test
    public void shellsOfEarlierGiftsShowInTheHead() {
        RoomTestSupport.login(backend, 100001);
        // User 100004 sends two beers before the room opens. At 10 shells each, the head should
        // read 20 shells.
        RoomTestSupport.call(100004, "/q100/sendAndBuyGift", "auid=100002&grabid=2&num=2&silver=0&toLiver=true");
        ViewerLiveRoomActivity room = RoomTestSupport.openViewerRoom("100002");
        waitFor(() -> "贝壳：20".contentEquals(((android.widget.TextView) room.findViewById(R.id.tv_shell)).getText()));
    }

    /** A red packet sent from the gift panel shows in the room and the room hears of it; a tap grabs it. */
    @Test
    public void redPacketSentInTheRoom() {
        RoomTestSupport.login(backend, 100001);
        // Sets the local balance to 5000 so the packet dialog's check starts from a known value.
        UserInfoManager.INSTANCE.getUserInfo().setCoin("5000");
        ViewerLiveRoomActivity room = RoomTestSupport.openViewerRoom("100002");
        List<String> other = new ImPeer("100003").join("100002").received;
        GiftDialogFragment dialog = openGiftPanel(room);
        dialog.getView().findViewById(R.id.ivGiftRedpacket).performClick();
        DialogFragment[] send = new DialogFragment[1];
        waitFor(() -> (send[0] = redpackDialog(room)) != null && send[0].getView() != null);
        ((EditText) send[0].getView().findViewById(R.id.redpackAmountEt)).setText("1000");
        ((EditText) send[0].getView().findViewById(R.id.redpackCountEt)).setText("5");
        LiveTestSupport.idle();
        send[0].getView().findViewById(R.id.sendBtn).performClick();
        // The 1000-coin packet, split into 5, brings 5000 down to 4000.
        waitFor(() -> backend.state().users.get(100001).coin == 4000);
        waitFor(() -> "4000".equals(UserInfoManager.INSTANCE.getUserInfo().getCoin()));   // the next packet is checked against it
        waitFor(() -> "4000".equals(((TextView) dialog.getView().findViewById(R.id.tvGiftCoin)).getText().toString()));   // the open panel too
        waitFor(() -> room.findViewById(R.id.redpack01) != null && room.findViewById(R.id.redpack01).getVisibility() == View.VISIBLE);
        waitFor(() -> other.stream().anyMatch(m -> m.contains("277")));
        // a tap grabs it: its password goes to the room as the viewer's chat line
        String password = backend.state().roomRedpackets.keySet().iterator().next();
        room.findViewById(R.id.redpack01).performClick();
        waitFor(() -> other.stream().anyMatch(m -> m.contains(password)) && RoomTestSupport.chatShows(room, password));
    }

    /**
     * Returns the first dialog fragment tagged "roomRedpackDialog" at any depth, or null so
     * waitFor can retry.
     */
    private static DialogFragment redpackDialog(FragmentActivity room) {
        for (Fragment f : allFragments(room.getSupportFragmentManager().getFragments())) {
            if ("roomRedpackDialog".equals(f.getTag()) && f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /**
     * Collects fragments depth-first, each parent before its children. It only descends into
     * fragments that are added.
     */
    private static List<Fragment> allFragments(List<Fragment> fragments) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : fragments) {
            all.add(f);
            if (f.isAdded()) {
                all.addAll(allFragments(f.getChildFragmentManager().getFragments()));
            }
        }
        return all;
    }
}

/*
 * Robolectric tests exercise room red packets, reached through the provider registered under
 * /redenvelopes/open. They check sending within the coin balance and amount rules, showing a
 * packet in RedpackView, grabbing it and seeing it open, and the send dialog after recreation.
 * Each test logs in user 100001 against the local backend, opens the send dialog in an activity
 * and fills it through enter. It then checks the coin balances in backend.state() or the latest
 * toast. The dialog and view callbacks are Kotlin functions, so the lambdas return Unit.INSTANCE.
 */
package com.galmeto.live.room.redpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bridge.IRedPackProvider;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.R;
import com.galmeto.live.room.gift.LiveTestSupport;
import com.quararen.prouter.PRouter;
import com.talbevia.live.activity.main.MainActivity;
import com.talbevia.live.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import kotlin.Unit;

public class RoomRedpackTest extends AppTest {

    /**
     * Types amount and packet count, idles so the dialog sees the new text, then presses send and
     * idles again so any toast or request has run before the caller checks it.
     */
    private static void enter(DialogFragment dialog, String money, String count) {
        ((EditText) dialog.getView().findViewById(R.id.redpackAmountEt)).setText(money);
        ((EditText) dialog.getView().findViewById(R.id.redpackCountEt)).setText(count);
        LiveTestSupport.idle();
        dialog.getView().findViewById(R.id.sendBtn).performClick();
        LiveTestSupport.idle();
    }

    /**
     * A packet sent in the room lowers the sender's coins and shows; a tap grabs it by sending its
     * password; when it opens the grabber gets a part and sees the result.
     */
    @Test
    public void sentPacketShowsAndIsGrabbed() {
        LiveTestSupport.login(backend, 100001);
        // Opening after 2 seconds keeps the wait for the open dialog short.
        backend.state().redpackOpenSeconds = 2;
        FragmentActivity activity = setup(FragmentActivity.class);
        IRedPackProvider provider = (IRedPackProvider) PRouter.getProvider("/redenvelopes/open");
        RedpacketModel[] sent = new RedpacketModel[1];
        // The callback gets the dialog and the sent packet; storing the packet lets the view below
        // dispatch it.
        DialogFragment dialog = provider.getRoomSendDialog("100002", "主播小红", (d, packet) -> {
            sent[0] = packet;
            d.dismiss();
            return Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "send");
        LiveTestSupport.idle();
        enter(dialog, "1000", "5");
        waitFor(() -> sent[0] != null);
        // Coins drop by the full amount: 5000 - 1000 = 4000.
        assertEquals(4000, backend.state().users.get(100001).coin);

        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        RedpackView view = new RedpackView(activity);
        root.addView(view);
        String[] grabbed = new String[1];
        String[] opened = new String[1];
        view.setCallback((endTS, flag) -> {
            grabbed[0] = flag;
            return Unit.INSTANCE;
        });
        view.setOpenCallback((uid, message) -> {
            opened[0] = message;
            return Unit.INSTANCE;
        });
        // dispatch returns the slot view that shows the packet, or null, which the assertion rules
        // out.
        View slot = view.dispatch(sent[0]);
        assertNotNull(slot);
        assertEquals(View.VISIBLE, slot.getVisibility());
        slot.performClick();
        // The tap hands the packet's flag, its password, to the grab callback.
        assertEquals(sent[0].flag, grabbed[0]);

        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("roomRedpackOpenDialog") != null
                && activity.getSupportFragmentManager().findFragmentByTag("roomRedpackOpenDialog").getView() != null);
        DialogFragment result = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("roomRedpackOpenDialog");
        // 1000 over 5 packets gives 200 here, and the grabber's coins rise from 4000 to 4200.
        assertEquals("200", ((TextView) result.getView().findViewById(R.id.moneyTv)).getText().toString());
        assertEquals(4200, backend.state().users.get(100001).coin);
        waitFor(() -> opened[0] != null);
        assertTrue(opened[0].contains("小明"));
        // The slot hides once the packet has opened.
        assertEquals(View.GONE, slot.getVisibility());
    }

    /** Recreated (a configuration change), the send dialog has lost its callback and closes. */
    @Test
    public void sendDialogClosesWhenRecreated() {
        LiveTestSupport.login(backend, 100001);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ((IRedPackProvider) PRouter.getProvider("/redenvelopes/open"))
                .getRoomSendDialog("100002", "主播小红", (d, packet) -> Unit.INSTANCE)
                .show(controller.get().getSupportFragmentManager(), "send");
        LiveTestSupport.idle();
        // After recreate, the dialog's callback, held only in memory, is gone, so the dialog is
        // expected to dismiss itself and leave no fragment tagged send.
        controller.recreate();
        LiveTestSupport.idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("send"));
        controller.pause().stop().destroy();
    }

    /** The balance is the one the main screen reads with the profile: 2000 of 5000 coins go out. */
    @Test
    public void packetWithinTheBalanceOfTheProfileIsSent() {
        // Logs in through UserInfoManager with a backend-issued token instead of
        // LiveTestSupport.login, so the balance comes from the profile that MainActivity loads;
        // the dialog opens only once that profile is present.
        LoginModel session = new LoginModel();
        session.setUid(100001);
        session.setToken(backend.state().issueToken(100001));
        UserInfoManager.INSTANCE.updateLoginModel(session);
        MainActivity main = setup(MainActivity.class);
        waitFor(() -> UserInfoManager.INSTANCE.getUserInfo() != null);
        DialogFragment dialog = ((IRedPackProvider) PRouter.getProvider("/redenvelopes/open"))
                .getRoomSendDialog("100002", "主播小红", (d, packet) -> Unit.INSTANCE);
        dialog.show(main.getSupportFragmentManager(), "send");
        LiveTestSupport.idle();
        enter(dialog, "2000", "5");
        // 5000 - 2000 = 3000 once the send has gone through.
        waitFor(() -> backend.state().users.get(100001).coin == 3000);
    }

    /** Amounts below the minimum and above the balance are refused before anything is sent. */
    @Test
    public void amountsOutsideTheRulesAreRefused() {
        LiveTestSupport.login(backend, 100001);
        FragmentActivity activity = setup(FragmentActivity.class);
        IRedPackProvider provider = (IRedPackProvider) PRouter.getProvider("/redenvelopes/open");
        DialogFragment dialog = provider.getRoomSendDialog("100002", "主播小红", (d, packet) -> Unit.INSTANCE);
        dialog.show(activity.getSupportFragmentManager(), "send");
        LiveTestSupport.idle();

        // 500 is under the 1000 minimum.
        enter(dialog, "500", "5");
        assertEquals("红包金额最少1000", ShadowToast.getTextOfLatestToast());
        // 6000 exceeds the 5000 balance.
        enter(dialog, "6000", "5");
        assertEquals("金币不足，请先充值！", ShadowToast.getTextOfLatestToast());
        // 1000 over 11 packets is about 90 each, under the 100 per-packet floor, even though the
        // total meets the minimum.
        enter(dialog, "1000", "11");
        assertEquals("单个红包金额不能少于100", ShadowToast.getTextOfLatestToast());
        // The balance stays at 5000, so none of the three refused sends reached the server.
        assertEquals(5000, backend.state().users.get(100001).coin);
    }
}

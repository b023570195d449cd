/*
 * Checks the socket channel on its own. Fetching the host configuration sets HOST_SOCKET, the
 * socket opens with the user's uid and token, and a gift is sent once the socket reports
 * authenticated and has joined room 100002. A second test opens it with a wrong token and expects
 * no authentication and an unchanged balance. The @After method closes the singleton socket so no
 * test leaves a connection behind.
 */
package com.galmeto.live.room.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.config.ConfigReposity;
import com.galmeto.base.widget.SocketIOUtils;
import com.galmeto.live.R;
import com.galmeto.live.room.GiftDialogFragment;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.talbevia.live.testing.AppTest;

import org.junit.After;
import org.junit.Test;

public class SocketChannelTest extends AppTest {

    @After
    public void closeSocket() {
        SocketIOUtils.getInstance().closeSocket();
    }

    /** The host configuration names the socket channel; the app signs in to it and buys a gift over it. */
    @Test
    public void giftGoesOverTheSignedSocketChannel() {
        LiveTestSupport.login(backend, 100001);
        // The subscriber stores the result in a one-slot array, and waitFor polls it because the
        // fetch completes asynchronously.
        Object[] hosts = new Object[1];
        ReposityManager.getInstance().getRepository(ConfigReposity.class).getHostConfig(EnvironmentConfig.HOST_CONFIG)
                .subscribe(h -> hosts[0] = h);
        waitFor(() -> hosts[0] != null);
        assertEquals(backend.state().socketHost, EnvironmentConfig.HOST_SOCKET);

        // The token comes from the session that login stored, so it matches what the backend
        // issued.
        SocketIOUtils.getInstance().onCreateSocket("100001", UserInfoManager.INSTANCE.getUserToken());
        waitFor(() -> SocketIOUtils.getInstance().getAuthed());
        // The room is joined before the panel opens, so the send that follows goes out on a socket
        // that is already authenticated and in the room.
        SocketIOUtils.getInstance().joinRoom("100002");

        FragmentActivity activity = setup(FragmentActivity.class);
        LiveTestSupport.RecordingGifts gifts = new LiveTestSupport.RecordingGifts();
        GiftDialogFragment dialog = GiftDialogFragment.newInstance("100002", "主播小红", "", "100002", "", false, false);
        dialog.setListeners(gifts, new LiveTestSupport.RecordingBackpack());
        dialog.show(activity.getSupportFragmentManager());
        RecyclerView[] page = new RecyclerView[1];
        waitFor(() -> (page[0] = LiveTestSupport.firstGiftPage(dialog.getView())) != null && page[0].getChildCount() > 0);
        page[0].getChildAt(0).performClick();   // 玫瑰, 1 coin
        LiveTestSupport.idle();
        dialog.getView().findViewById(R.id.btnSendGift).performClick();
        waitFor(() -> gifts.completed != null);

        // Rose costs 1 coin: 5000 - 1 = 4999.
        assertEquals("4999", gifts.completed.getRemainCoins());
        assertEquals(4999, backend.state().users.get(100001).coin);
    }

    /** A signature made with another token is turned away: the channel never authenticates. */
    @Test
    public void wrongSignatureIsRefused() throws Exception {
        LiveTestSupport.login(backend, 100001);
        // Points the channel straight at the backend's socket host, without the configuration
        // fetch.
        EnvironmentConfig.HOST_SOCKET = backend.state().socketHost;
        SocketIOUtils.getInstance().onCreateSocket("100001", "not-the-token");
        // There is no event to wait for, because authentication must not happen. The test
        // therefore idles the looper in 20 ms steps for a fixed 1.5 s before checking.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            LiveTestSupport.idle();
            Thread.sleep(20);
        }
        assertFalse(SocketIOUtils.getInstance().getAuthed());
        // The seeded 5000 coins are untouched.
        assertTrue(backend.state().users.get(100001).coin == 5000);
    }
}

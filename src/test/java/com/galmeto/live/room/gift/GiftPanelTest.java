/*
 * Opens the gift dialog on a bare activity for the seeded user 100001 and sends anchor 100002 the
 * second gift of the first page. The test then checks the outcome in three places: the listener
 * callback, the backend's stored balance and the coin text on screen.
 */
package com.galmeto.live.room.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.live.R;
import com.galmeto.live.room.GiftDialogFragment;
import com.talbevia.live.testing.AppTest;

import org.junit.Test;

public class GiftPanelTest extends AppTest {

    @Test
    public void panelListsTheGiftsAndSendingOneLowersTheBalance() {
        // Login has to come first: it copies the user's coin count (5000) into the profile that
        // the panel's balance text shows.
        LiveTestSupport.login(backend, 100001);
        FragmentActivity activity = setup(FragmentActivity.class);
        LiveTestSupport.RecordingGifts gifts = new LiveTestSupport.RecordingGifts();
        GiftDialogFragment dialog = GiftDialogFragment.newInstance("100002", "主播小红", "", "100002", "", false, false);
        dialog.setListeners(gifts, new LiveTestSupport.RecordingBackpack());
        dialog.show(activity.getSupportFragmentManager());

        RecyclerView[] page = new RecyclerView[1];
        // The one-slot array lets the lambda hand the page out, and the child-count check makes
        // sure rows are laid out before getChildAt(1).
        waitFor(() -> (page[0] = LiveTestSupport.firstGiftPage(dialog.getView())) != null && page[0].getChildCount() > 0);
        // the server's category "1": rose, beer, lucky star, 天禧赏, the mysterious gift
        assertEquals(5, page[0].getAdapter().getItemCount());
        TextView coin = dialog.getView().findViewById(R.id.tvGiftCoin);
        waitFor(() -> "5000".contentEquals(coin.getText()));

        page[0].getChildAt(1).performClick();   // 啤酒, 10 coins
        // Runs the main-looper work posted by the tap, so the selection is in place before send is
        // pressed.
        LiveTestSupport.idle();
        dialog.getView().findViewById(R.id.btnSendGift).performClick();
        waitFor(() -> gifts.completed != null);

        assertEquals("2", gifts.completedGift.getId());
        // 5000 minus the beer's 10 coins gives 4990, and the callback, backend and label must all
        // agree.
        assertEquals("4990", gifts.completed.getRemainCoins());
        assertEquals(4990, backend.state().users.get(100001).coin);
        assertEquals("4990", coin.getText().toString());
    }
}

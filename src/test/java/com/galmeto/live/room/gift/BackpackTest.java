/*
 * Checks the gift panel's backpack tab on its own, outside a room: user 100001 is signed in, the
 * panel is shown in a bare activity with recording listeners, the test waits for the props page to
 * list its items, then uses the rocket and reads what the backpack recorder caught. openBackpack
 * has to run first, and props then returns null until the panel's view and the pager's first page
 * exist, so the test polls it.
 */
package com.galmeto.live.room.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.R;
import com.galmeto.live.room.GiftDialogFragment;
import com.talbevia.live.testing.AppTest;

import org.junit.Test;

public class BackpackTest extends AppTest {

    /**
     * Signs in before building the panel, then hands it the given backpack recorder, so whatever a
     * prop use reports lands in that object.
     */
    private GiftDialogFragment openBackpack(LiveTestSupport.RecordingBackpack backpack) {
        LiveTestSupport.login(backend, 100001);
        FragmentActivity activity = setup(FragmentActivity.class);
        GiftDialogFragment dialog = GiftDialogFragment.newInstance("100002", "主播小红", "", "100002", "", false, true);
        dialog.setListeners(new LiveTestSupport.RecordingGifts(), backpack);
        dialog.show(activity.getSupportFragmentManager());
        return dialog;
    }

    /**
     * Returns null while the panel has no view, the pager is missing or it holds no page yet.
     */
    private static RecyclerView props(GiftDialogFragment dialog) {
        ViewPager pages = dialog.getView() == null ? null : dialog.getView().findViewById(R.id.packback_viewpager);
        return pages == null || pages.getChildCount() == 0 ? null : (RecyclerView) pages.getChildAt(0);
    }

    /** The rocket prop plays its animation in the room. */
    @Test
    public void rocketPlaysItsAnimation() {
        LiveTestSupport.RecordingBackpack backpack = new LiveTestSupport.RecordingBackpack();
        GiftDialogFragment dialog = openBackpack(backpack);
        RecyclerView[] list = new RecyclerView[1];
        // The assignment inside the poll keeps the list found on the check that passed; the
        // backpack is expected to hold three props.
        waitFor(() -> (list[0] = props(dialog)) != null && list[0].getChildCount() == 3);

        list[0].getChildAt(2).performClick();   // 火箭
        dialog.getView().findViewById(R.id.btn_use_prop).performClick();
        // Using a prop is asynchronous, so the test waits for the recorder to receive its
        // animation.
        waitFor(() -> backpack.animation != null);

        assertEquals("火箭", backpack.animation.getName());
        // A cid of "2" goes with an animation that has an svga file, the same pairing the gift
        // helper in GiftAnimationTest sets.
        assertEquals("2", backpack.animation.getCid());
        assertTrue(backpack.animation.getSvga().endsWith("hjlw.svga"));
    }
}

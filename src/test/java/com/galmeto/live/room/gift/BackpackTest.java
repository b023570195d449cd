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
import org.robolectric.Robolectric;

public class BackpackTest extends AppTest {

    private GiftDialogFragment openBackpack(LiveTestSupport.RecordingBackpack backpack) {
        LiveTestSupport.login(backend, 100001);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftDialogFragment dialog = GiftDialogFragment.newInstance("100002", "主播小红", "", "100002", "", false, true);
        dialog.setListeners(new LiveTestSupport.RecordingGifts(), backpack);
        dialog.show(activity.getSupportFragmentManager());
        return dialog;
    }

    private static RecyclerView props(GiftDialogFragment dialog) {
        ViewPager pages = dialog.getView() == null ? null : dialog.getView().findViewById(R.id.packback_viewpager);
        return pages == null || pages.getChildCount() == 0 ? null : (RecyclerView) pages.getChildAt(0);
    }

    /** The level-up token is used on the server (level + 1) and the room is told to show the level-up. */
    @Test
    public void levelUpTokenRaisesTheLevel() {
        LiveTestSupport.RecordingBackpack backpack = new LiveTestSupport.RecordingBackpack();
        GiftDialogFragment dialog = openBackpack(backpack);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = props(dialog)) != null && list[0].getChildCount() == 5);

        list[0].getChildAt(3).performClick();   // 直升令 (the props sort by category)
        dialog.getView().findViewById(R.id.btn_use_prop).performClick();
        waitFor(() -> backpack.levelUp);

        assertEquals(13, backend.state().users.get(100001).level);
        assertEquals(13, UserInfoManager.INSTANCE.getUserInfo().getLevel());
    }

    /** A danmu card opens the room's danmu input instead of going to the server. */
    @Test
    public void danmuCardOpensTheDanmuInput() {
        LiveTestSupport.RecordingBackpack backpack = new LiveTestSupport.RecordingBackpack();
        GiftDialogFragment dialog = openBackpack(backpack);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = props(dialog)) != null && list[0].getChildCount() == 5);

        list[0].getChildAt(0).performClick();   // 小喇叭
        dialog.getView().findViewById(R.id.btn_use_prop).performClick();
        LiveTestSupport.idle();

        assertEquals("小喇叭", backpack.danmuProp);
    }

    /** The rocket prop plays its animation in the room. */
    @Test
    public void rocketPlaysItsAnimation() {
        LiveTestSupport.RecordingBackpack backpack = new LiveTestSupport.RecordingBackpack();
        GiftDialogFragment dialog = openBackpack(backpack);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = props(dialog)) != null && list[0].getChildCount() == 5);

        list[0].getChildAt(4).performClick();   // 火箭
        dialog.getView().findViewById(R.id.btn_use_prop).performClick();
        waitFor(() -> backpack.animation != null);

        assertEquals("火箭", backpack.animation.getName());
        assertEquals("2", backpack.animation.getCid());
        assertTrue(backpack.animation.getSvga().endsWith("hjlw.svga"));
    }
}

/*
 * Opens room 100002 as viewer 100001, opens the gift dialog and switches to its backpack tab. It
 * then selects the level-up token and uses it. Single-element arrays let the wait lambdas hand
 * back the fragment, the prop list and the popup they find. The test checks that the backend
 * raised the user to level 13. It also checks that the popup's frame animation ends on the final
 * drawable before the popup closes.
 */
package com.galmeto.live.room.viewer;

import static com.galmeto.live.room.RoomTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galmeto.live.R;
import com.galmeto.live.room.GiftDialogFragment;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** The level-up popup: a level-up token used from the room's backpack plays it around the viewer's avatar. */
public class LevelUpPopupTest extends RoomTest {

    @Test
    public void levelUpTokenPlaysThePopupToItsLastFrame() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        RoomTestSupport.idle(500);
        activity.findViewById(R.id.ivGift).performClick();
        GiftDialogFragment[] dialog = new GiftDialogFragment[1];
        // The wait passes only once the fragment is found and its view exists. It also needs more
        // than one tab, so that the backpack tab is there.
        waitFor(() -> (dialog[0] = find(activity.getSupportFragmentManager().getFragments(), GiftDialogFragment.class)) != null
                && dialog[0].getView() != null
                && ((ViewGroup) dialog[0].getView().findViewById(R.id.llGiftTabs)).getChildCount() > 1);
        ViewGroup tabs = dialog[0].getView().findViewById(R.id.llGiftTabs);
        // The backpack is taken to be the last tab, hence the index of child count minus one.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();   // 背包
        RecyclerView[] props = new RecyclerView[1];
        waitFor(() -> {
            ViewPager pages = dialog[0].getView().findViewById(R.id.packback_viewpager);
            // The pager's first child is read as the first page's prop list; it stays null while
            // the pager is missing or empty.
            props[0] = pages == null || pages.getChildCount() == 0 ? null : (RecyclerView) pages.getChildAt(0);
            // The backpack must show exactly three props, because the token is picked by position
            // as the second of them.
            return props[0] != null && props[0].getChildCount() == 3;
        });
        props[0].getChildAt(1).performClick();   // 直升令
        dialog[0].getView().findViewById(R.id.btn_use_prop).performClick();

        PopupWindow[] popup = new PopupWindow[1];
        // The latest popup is assigned inside the condition, so the popup that passed the wait is
        // the one checked afterwards.
        waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing() && popup[0].getContentView().findViewById(R.id.ivAnim) != null);
        assertEquals(13, backend.state().users.get(100001).level);
        ImageView frames = popup[0].getContentView().findViewById(R.id.ivAnim);
        // the frames run through to the last one (the level reached), then the popup closes
        waitFor(() -> !popup[0].isShowing());
        // The drawable is read only after the popup closes, so it is the last frame that was set.
        assertEquals(R.drawable.level_now, shadowOf(frames.getDrawable()).getCreatedFromResId());
    }
}

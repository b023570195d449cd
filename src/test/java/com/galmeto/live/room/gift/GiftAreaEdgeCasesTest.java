package com.galmeto.live.room.gift;

import static com.galmeto.live.room.RoomTestSupport.find;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.live.R;
import com.galmeto.live.room.GiftDialogFragment;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.galmeto.lib_giftview.fragment.BackpackFragment;
import com.quararen.json.JsonUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The gift area: a chat line that is not JSON, and backpack taps after a refresh. */
public class GiftAreaEdgeCasesTest extends RoomTest {

    /** A chat line whose message is not JSON does not show the line before it. */
    @Test
    public void lineWithoutJsonDoesNotRepeatThePreviousLine() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity room = RoomTestSupport.openViewerRoom("100002");
        RoomTestSupport.postRoomMessage("100002", 100004, 260, "{\"level\":\"8\",\"normal_Msg\":\"有人吗\",\"uid\":\"100004\"}");
        waitFor(() -> RoomTestSupport.chatShows(room, "有人吗"));
        RoomTestSupport.postRoomMessage("100002", 100003, 260, "不是JSON");
        waitFor(() -> RoomTestSupport.chatShows(room, "路人甲"));
        assertEquals(1, RoomTestSupport.chatLines(room).stream().filter(line -> line.contains("有人吗")).count());
    }

    /** After the backpack refreshes (back to page 1), a tap picks the prop it shows, not one of the page left. */
    @Test
    public void backpackRefreshKeepsTapsOnTheirProps() {
        LiveTestSupport.login(backend, 100001);
        FragmentActivity activity = setup(FragmentActivity.class);
        GiftDialogFragment dialog = GiftDialogFragment.newInstance("100002", "主播小红", "", "100002", "", false, true);
        LiveTestSupport.RecordingBackpack used = new LiveTestSupport.RecordingBackpack();
        dialog.setListeners(new LiveTestSupport.RecordingGifts(), used);
        dialog.show(activity.getSupportFragmentManager());
        BackpackFragment[] backpack = new BackpackFragment[1];
        waitFor(() -> (backpack[0] = find(dialog.getChildFragmentManager().getFragments(), BackpackFragment.class)) != null && backpack[0].getView() != null);
        // the backpack first shows what it loads on resume (the seeded props); a later answer would replace the pages below
        ViewPager pages = backpack[0].getView().findViewById(R.id.packback_viewpager);
        waitFor(() -> pages.getAdapter() != null);

        // nine props: two pages; the first is a danmu card, the ninth a transfer card
        List<PackbackPropModel> props = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            String name = i == 0 ? "小喇叭" : i == 8 ? "传送符" : "道具" + i;
            props.add(JsonUtil.fromJson("{\"prop\":\"" + name + "\",\"cateid\":\"1\",\"pid\":\"" + i + "\",\"prid\":\"100001_" + i
                    + "\",\"num\":1,\"img\":\"\",\"desctxt\":\"\"}", PackbackPropModel.class));
        }
        backpack[0].setupPages(props);
        pages.setCurrentItem(1, false);
        LiveTestSupport.idle();
        backpack[0].setupPages(props);
        LiveTestSupport.idle();
        RecyclerView first = (RecyclerView) pages.getChildAt(0);
        waitFor(() -> first.getChildCount() == 8);
        first.getChildAt(0).performClick();
        backpack[0].getView().findViewById(R.id.btn_use_prop).performClick();
        assertEquals("小喇叭", used.danmuProp);
    }

}

package com.galmeto.live.room.gift;

import static com.galmeto.live.room.RoomTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Method;

import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.R;
import com.galmeto.live.room.GiftDialogFragment;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


/** Props used from the backpack tab of the room's gift panel, in a room entered as a viewer does. */
public class BackpackRoomTest extends RoomTest {

    /** Opens the gift panel from the room's gift button, turns to the backpack tab and waits for its props. */
    private static RecyclerView openBackpack(FragmentActivity room, int props) {
        RoomTestSupport.idle(500);
        room.findViewById(R.id.ivGift).performClick();
        GiftDialogFragment[] panel = new GiftDialogFragment[1];
        waitFor(() -> (panel[0] = find(room.getSupportFragmentManager().getFragments(), GiftDialogFragment.class)) != null && panel[0].getView() != null
                && ((ViewGroup) panel[0].getView().findViewById(R.id.llGiftTabs)).getChildCount() > 0);
        ViewGroup tabs = panel[0].getView().findViewById(R.id.llGiftTabs);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            ViewPager pages = panel[0].getView().findViewById(R.id.packback_viewpager);
            list[0] = pages == null || pages.getChildCount() == 0 ? null : (RecyclerView) pages.getChildAt(0);
            return list[0] != null && list[0].getChildCount() == props;
        });
        return list[0];
    }

    private static void use(RecyclerView props, int index) {
        props.getChildAt(index).performClick();
        View panel = (View) props.getParent();
        while (panel.findViewById(R.id.btn_use_prop) == null) {
            panel = (View) panel.getParent();
        }
        panel.findViewById(R.id.btn_use_prop).performClick();
    }

    /** The room's input dialog, opened on the given type, once its prices are in; sends the text. */
    private static void sendFromInput(int type, String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etInput) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RoomTestSupport.waitPrices(dialog);
        waitFor(() -> ((RadioButton) dialog.findViewById(type)).isChecked());
        ((EditText) dialog.findViewById(R.id.etInput)).setText(text);
        dialog.findViewById(R.id.llSend).performClick();
    }

    /**
     * The danmu card opens the input on danmu, the transfer card on transfer; each send takes a card
     * from the backpack instead of coins (the viewer's 800 coins would not buy a transfer).
     */
    @Test
    public void cardsPayForTheDanmuAndTheTransfer() {
        RoomTestSupport.login(backend, 100004);
        ViewerLiveRoomActivity room = RoomTestSupport.openViewerRoom("100002");

        use(openBackpack(room, 5), 0);   // 小喇叭 (the props sort by category)
        sendFromInput(R.id.rbDanmu, "背包弹幕");
        waitFor(() -> RoomTestSupport.texts(room.findViewById(R.id.danmu_quanzhan)).contains("背包弹幕"));

        use(openBackpack(room, 5), 1);   // 传送符
        sendFromInput(R.id.rbTransfer, "快来看");
        waitFor(() -> RoomTestSupport.texts(room.findViewById(R.id.danmu_chuansong)).contains("快来看"));
        assertEquals(800, backend.state().users.get(100004).coin);

        // one danmu card is left, the transfer card is gone
        RecyclerView props = openBackpack(room, 4);
        assertEquals("1", ((TextView) props.getChildAt(0).findViewById(R.id.tv_prop_count)).getText().toString().replaceAll("\\D", ""));
    }

    /** The double-experience potion starts the head's ten-minute countdown; the level-up token raises the level and pops up. */
    @Test
    public void potionCountsDownAndTokenLevelsUp() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity room = RoomTestSupport.openViewerRoom("100002");

        use(openBackpack(room, 3), 0);   // 双倍经验药水
        TextView countdown = room.findViewById(R.id.tv_double_countdown);
        waitFor(() -> countdown.getVisibility() == View.VISIBLE);
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("(00:)?(10:00|09:5[0-9])"));

        use(openBackpack(room, 3), 1);   // 直升令
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(13, backend.state().users.get(100001).level);
        assertEquals(13, UserInfoManager.INSTANCE.getUserInfo().getLevel());
    }

    /** The rocket plays its big animation in the room, with no failure toast. */
    @Test
    public void rocketPlaysInTheRoom() throws Exception {
        RoomTestSupport.login(backend, 100004);
        ViewerLiveRoomActivity room = RoomTestSupport.openViewerRoom("100002");

        use(openBackpack(room, 5), 4);   // 火箭
        waitFor(() -> room.findViewById(R.id.svgaBigGift) != null && ((SVGAImageView) room.findViewById(R.id.svgaBigGift)).isAnimating());
        assertTrue(((TextView) room.findViewById(R.id.BigGif_content)).getText().toString().contains("火箭"));
        assertNotEquals(room.getString(R.string.hnapsack_prop), ShadowToast.getTextOfLatestToast());
        SVGAVideoEntity clip = ((SVGADrawable) ((SVGAImageView) room.findViewById(R.id.svgaBigGift)).getDrawable()).getVideoItem();
        Method source = SVGAVideoEntity.class.getDeclaredMethod("getSource");
        source.setAccessible(true);
        assertEquals(backend.host() + "/static/img/grab/hjlw.svga", source.invoke(clip));
    }
}

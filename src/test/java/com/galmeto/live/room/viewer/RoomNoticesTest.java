package com.galmeto.live.room.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.live.R;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.tencent.imsdk.LocalIMServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Notices a viewer gets in the room: the top notice of a big gift, an account ban, transfer banners. */
public class RoomNoticesTest extends RoomTest {

    private static Dialog commDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_comm_confirm) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** A big gift sent in any room runs across the top of this one. */
    @Test
    public void bigGiftElsewhereShowsAsTopNotice() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        backend.state().users.get(100003).coin = 10000;
        RoomTestSupport.call(100003, "/q100/sendAndBuyGift", "auid=109001&grabid=4&num=1&toLiver=true");
        waitFor(() -> {
            String top = RoomTestSupport.texts(activity.findViewById(R.id.top_danmu_one));
            return top.contains("路人甲") && top.contains("跑车") && top.contains("600");
        });
    }

    /** A manager's ban of this viewer's account stops the stream and tells them to contact the service. */
    @Test
    public void accountBanNotice() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        // a ban aimed at someone else is not this viewer's
        RoomTestSupport.postRoomMessage("100002", 100002, 270, "100004", "房间", "0", "封号");
        RoomTestSupport.settle(300);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        RoomTestSupport.postRoomMessage("100002", 100002, 270, "100001", "房间", "0", "封号");
        Dialog notice = commDialog();
        assertEquals(activity.getString(R.string.superManager_Title_link_official),
                ((TextView) notice.findViewById(R.id.tv_comm_msg)).getText().toString());
    }

    private static void tapBanner(ViewerLiveRoomActivity activity, String text) {
        waitFor(() -> RoomTestSupport.texts(activity.findViewById(R.id.danmu_chuansong)).contains(text));
        ((ViewGroup) activity.findViewById(R.id.danmu_chuansong)).getChildAt(0).performClick();
        commDialog().findViewById(R.id.btn_comm_confirm).performClick();
    }

    /**
     * A transfer banner leads to its room once confirmed, unless that room is a password room (the
     * banner's room is checked, not the room the viewer is in).
     */
    @Test
    public void transferBannerLeadsToItsRoomButNotToAPasswordRoom() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        backend.state().users.get(100003).coin = 100000;
        RoomTestSupport.call(100003, "/q100/sendAndBuyDanmu", "liver_id=109003&type=transfer&content=%E5%AF%86%E5%AE%A4");
        tapBanner(activity, "密室");
        waitFor(() -> "密码房无法跳转".equals(ShadowToast.getTextOfLatestToast()));
        RoomTestSupport.settle(300);
        assertTrue(LocalIMServer.getGroupMembers("100002").contains("100001"));

        RoomTestSupport.call(100003, "/q100/sendAndBuyDanmu", "liver_id=109001&type=transfer&content=%E5%BF%AB%E6%9D%A5");
        tapBanner(activity, "快来");
        View pager = activity.findViewById(R.id.roomViewPager);
        RoomTestSupport.waitScrolling(pager, () -> LocalIMServer.getGroupMembers("109001").contains("100001")
                && !LocalIMServer.getGroupMembers("100002").contains("100001"));
    }
}

package com.galmeto.live.room.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.galmeto.live.R;
import com.galmeto.live.room.ImPeer;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share sheet of the foot bar: sharing the room, and its customer-service entry. */
public class ShareTest extends RoomTest {

    private static Dialog shareSheet(ViewerLiveRoomActivity activity) {
        activity.findViewById(R.id.ivShare).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.shareQq) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The sheet offers the platforms; with no platform app on the device (as here: none is
     * installed) a tap closes the sheet and nothing counts as shared.
     */
    @Test
    public void sharingWithoutThePlatformAppCountsNothing() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        ImPeer anchor = new ImPeer("100003").join("100002");
        Dialog sheet = shareSheet(activity);
        sheet.findViewById(R.id.shareWeiChat).performClick();
        RoomTestSupport.settle(500);
        assertEquals(false, sheet.isShowing());
        assertEquals(false, anchor.got("分享了主播"));
        String summary = RoomTestSupport.call(100002, "/q100/endLiveInfo", "watch=1&timeSpan=60");
        assertEquals(true, summary.contains("\"shareNum\":\"0\""));
    }

    /** With WeChat on the device, a share to it succeeds: the viewer is told, the anchor's room and summary count it. */
    @Test
    public void sharingToAnInstalledPlatformCountsTheShare() {
        platformAccount("com.tencent.mm", "微信小明");
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        ImPeer anchor = new ImPeer("100003").join("100002");
        shareSheet(activity).findViewById(R.id.shareWeiChat).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()) && anchor.got("分享了主播"));
        String summary = RoomTestSupport.call(100002, "/q100/endLiveInfo", "watch=1&timeSpan=60");
        assertEquals(true, summary.contains("\"shareNum\":\"1\""));
    }

    /** The sheet's customer-service entry opens the service chat with the viewer's details. */
    @Test
    public void customerServiceEntry() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        shareSheet(activity).findViewById(R.id.shareService).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("customerservice.ServiceChatActivity", started.getComponent().getClassName());
        assertEquals("100001", started.getStringExtra(customerservice.ServiceChatActivity.EXTRA_UID));
    }
}

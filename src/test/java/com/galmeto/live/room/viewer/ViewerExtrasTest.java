package com.galmeto.live.room.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.R;
import com.galmeto.live.room.ImPeer;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.galmeto.live.room.adapter.CarouselPagerAdapter;
import com.galmeto.live.view.CarouselViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** What a viewer has besides watching: light up, report, watch tasks, the watch medal, the banners. */
public class ViewerExtrasTest extends RoomTest {

    /** Lighting the room tells the room once (the button stays off for this room). */
    @Test
    public void lightUpTheRoom() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        ImPeer anchor = new ImPeer("100003").join("100002");
        View light = activity.findViewById(R.id.viewLight);
        light.performClick();
        waitFor(() -> anchor.got("点亮了直播间") && RoomTestSupport.chatShows(activity, "点亮了直播间"));
        assertFalse(light.isEnabled());
    }

    /** Reporting the anchor with a reason from the list reaches the server. */
    @Test
    public void reportTheAnchor() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        activity.findViewById(R.id.ivReport).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.llItemList) != null);
        ViewGroup reasons = ShadowDialog.getLatestDialog().findViewById(R.id.llItemList);
        assertEquals("广告骚扰", ((TextView) reasons.getChildAt(3)).getText().toString());
        reasons.getChildAt(3).performClick();
        waitFor(() -> !backend.state().reports.isEmpty());
        Map<String, Object> report = backend.state().reports.get(0);
        assertEquals(100001, report.get("uid"));
        assertEquals(100002, report.get("touid"));
        assertEquals("广告骚扰", report.get("content"));
        waitFor(() -> activity.getString(R.string.dialog_report_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The rows of the task panel as shown. */
    private static String taskRow(RecyclerView list, String task) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            String row = RoomTestSupport.texts(holder.itemView);
            if (row.contains(task)) {
                return row;
            }
        }
        return "";
    }

    private static View taskButton(RecyclerView list, String task) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            if (RoomTestSupport.texts(holder.itemView).contains(task)) {
                return holder.itemView.findViewById(R.id.btnStatus);
            }
        }
        throw new AssertionError("no task " + task);
    }

    /**
     * A watch task done (the app reports it after ten minutes of watching by the wall clock, which a
     * test cannot run; here it was reported as the app does it) shows the task dot at the next 10-s
     * check; the panel offers the reward, and claiming it pays it.
     */
    @Test
    public void watchTaskDotAndClaim() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        View dot = activity.findViewById(R.id.ivTaskPot);
        RoomTestSupport.pass(10_000);
        RoomTestSupport.settle(300);
        assertEquals(View.GONE, dot.getVisibility());
        RoomTestSupport.call(100001, "/q100/taskReport", "task_id=4");
        RoomTestSupport.pass(10_000);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.ivTask).performClick();
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            list[0] = dialog == null ? null : dialog.findViewById(R.id.rvDailyTasks);
            return list[0] != null && taskRow(list[0], "观看直播10分钟").contains("领取");
        });
        assertTrue(taskRow(list[0], "观看直播30分钟").contains("未达成"));
        long coins = backend.state().users.get(100001).coin;
        taskButton(list[0], "观看直播10分钟").performClick();
        waitFor(() -> taskRow(list[0], "观看直播10分钟").contains("已领取"));
        assertEquals(coins + 10, backend.state().users.get(100001).coin);
    }

    /** The watch medal comes at exactly 200 hours of watching (the count goes on by one a second). */
    @Test
    public void watchMedalAt200Hours() {
        RoomTestSupport.login(backend, 100001);
        LoginModel login = UserInfoManager.INSTANCE.getLoginModel();
        login.getMedals().setWatch(720_000 - 3);
        UserInfoManager.INSTANCE.updateLoginModel(login);
        long start = SystemClock.uptimeMillis();
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        RoomTestSupport.pass(5_000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_comm_msg) != null);
        assertEquals(activity.getString(R.string.honour_text_content_senior),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_comm_msg)).getText().toString());
        // one more a second of the room's clock
        long seconds = (SystemClock.uptimeMillis() - start) / 1000;
        assertTrue(UserInfoManager.INSTANCE.getLoginModel().getMedals().getWatch() <= 720_000 - 3 + seconds + 1);
    }

    /**
     * A viewer who has not recharged sees the first-recharge and growth-fund banners; the first opens the
     * recharge page, which the router counts, and after recharging the room reads the banners again (only
     * the fund is left).
     */
    @Test
    public void rechargeAndFundBanners() {
        backend.state().users.get(100001).coin = 0;
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        CarouselViewPager banners = activity.findViewById(R.id.view_page);
        waitFor(() -> banners.getVisibility() == View.VISIBLE && banners.getAdapter() != null
                && ((CarouselPagerAdapter<?>) banners.getAdapter()).getRealCount() == 2 && banners.getChildCount() > 0);
        shadowOf(activity).clearNextStartedActivities();
        banners.getChildAt(0).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        ShadowActivity.IntentForResult recharge = started[0];
        WebTransportModel page = (WebTransportModel) recharge.intent.getSerializableExtra("web_url_model");
        assertEquals(2001, recharge.requestCode);
        assertTrue(page.getUrl().contains("firstRecharge"));
        waitFor(() -> backend.state().statistics.containsKey("recharge/coin"));

        backend.state().users.get(100001).coin = 600;
        shadowOf(activity).receiveResult(recharge.intent, Activity.RESULT_OK, null);
        waitFor(() -> ((CarouselPagerAdapter<?>) banners.getAdapter()).getRealCount() == 1);
    }
}

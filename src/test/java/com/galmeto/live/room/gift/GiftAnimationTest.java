/*
 * Drives the room's animation pieces directly, with no room around them. These are the gift
 * banners fed through AnimationFactory, a lone GiftShowView caught mid fade-out, the big-gift SVGA
 * queue, the draw-win celebration dialog and the two-channel top notification manager. Each test
 * builds its views on a bare activity and feeds models made by gift or win. It then runs the main
 * looper through waitFor, idleFor or single tasks until the asserted state appears. Where timing
 * matters, the looper is stepped one task at a time so a new item arrives at a chosen point of an
 * animation.
 */
package com.galmeto.live.room.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.TsRewardBean;
import com.galmeto.danmaku.manager.TopNotifyDanmakuManager;
import com.galmeto.danmaku.model.TopNotifyBean;
import com.galmeto.danmaku.view.TopNotifyAnimDanmu;
import com.galmeto.live.R;
import com.galmeto.live.room.giftAnimation.BigAnimationFactory;
import com.galmeto.live.room.giftAnimation.anim.AnimationFactory;
import com.galmeto.live.room.giftAnimation.anim.GiftShowView;
import com.galmeto.live.room.giftAnimation.anim.IgiftView;
import com.galmeto.live.room.listener.TSAnimationCallback;
import com.galmeto.live.room.view.Gif500CoinView;
import com.galmeto.live.view.TsRewardDialogFragment;
import com.opensource.svgaplayer.SVGAImageView;
import com.quararen.json.JsonUtil;
import com.talbevia.live.testing.AppTest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class GiftAnimationTest extends AppTest {

    /**
     * Fills only what the animations read: the name becomes "gift" plus the id, the amount is
     * always 1 and the grab id repeats the gift id. The cid is "1" without an svga and "2" with
     * one, so gift("100001", "小明", "2", 1, "10", null) gives a gift2 with cid 1.
     */
    private static GiftAnimationModel gift(String uid, String name, String id, int combo, String price, String svga) {
        GiftAnimationModel model = new GiftAnimationModel();
        model.setUid(uid);
        model.setUserName(name);
        model.setId(id);
        model.setName("gift" + id);
        model.setGiftCount(combo);
        model.setGiftAmount(1);
        model.setGrab_shell_price(price);
        model.setCid(svga == null ? "1" : "2");
        model.setSvga(svga);
        model.setData(new GiftAnimationModel.DataBean());
        model.getData().setGrabid(id);
        return model;
    }

    /** A gift takes a banner; its combo stays on that banner; a send worth 500 launches the coin burst. */
    @Test
    public void bannersPlayCombosAndTheCoinBurst() {
        FragmentActivity activity = setup(FragmentActivity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        List<IgiftView> views = new ArrayList<>();
        List<GiftShowView> banners = new ArrayList<>();
        PointF[] burstAt = new PointF[1];
        for (int i = 0; i < 4; i++) {
            GiftShowView banner = new GiftShowView(activity);
            // Each banner reports where its coin burst starts; only the latest point is kept, and
            // the one send priced at 3000 is expected to supply it.
            banner.on500AnimaListener = (start, model) -> burstAt[0] = start;
            root.addView(banner);
            views.add(banner);
            banners.add(banner);
        }
        // The four banners are passed in order, and the assertions below expect a new sender to
        // land on the lowest free one.
        AnimationFactory factory = new AnimationFactory(views);

        factory.enqueue(gift("100001", "小明", "2", 1, "10", null));
        waitFor(() -> banners.get(0).getVisibility() == View.VISIBLE);
        assertEquals("小明", ((TextView) banners.get(0).findViewById(R.id.tvGiftUserName)).getText().toString());

        // Same sender and gift id with combo 2 should merge onto banner 0, so the other sender's
        // 3000-coin gift has to take banner 1.
        factory.enqueue(gift("100001", "小明", "2", 2, "10", null));
        factory.enqueue(gift("100003", "小美", "5", 1, "3000", null));
        waitFor(() -> banners.get(1).getVisibility() == View.VISIBLE);
        // the combo went on the first banner, the other sender took the second
        assertEquals("小美", ((TextView) banners.get(1).findViewById(R.id.tvGiftUserName)).getText().toString());
        // Two senders fill exactly two banners, leaving the third idle.
        assertFalse(banners.get(2).isPlaying());
        // the 3000-coin send told where the coins start
        waitFor(() -> burstAt[0] != null);

        Gif500CoinView coins = new Gif500CoinView(activity);
        root.addView(coins);
        // Launches from the reported start toward the fixed point (10, 10); the coins are added as
        // children at once, so the count can be checked without running the looper.
        coins.launchCoins(burstAt[0], new PointF(10, 10), null);
        assertTrue(coins.getChildCount() >= Gif500CoinView.defaultCountMin);
        factory.onDestroy();
    }

    /** The same sender's next gift, coming while the banner fades out, keeps the banner up. */
    @Test
    public void comboDuringTheFadeOutKeepsTheBanner() {
        FragmentActivity activity = setup(FragmentActivity.class);
        GiftShowView banner = new GiftShowView(activity);
        activity.setContentView(banner);
        banner.play(gift("100001", "小明", "2", 1, "10", null));
        // Advances by the banner's display time so that its fade-out is the next thing due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GiftShowView.SHOW_MILLIS));
        // run the looper a task at a time until the banner has begun to fade out
        for (int i = 0; i < 100_000 && banner.getAlpha() == 1f; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        // Same sender and gift with combo 2, arriving mid-fade: canAccept must say yes, and 500 ms
        // later the banner must still be visible and playing instead of finishing its fade.
        GiftAnimationModel next = gift("100001", "小明", "2", 2, "10", null);
        assertTrue(banner.canAccept(next));
        banner.play(next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isPlaying());
    }

    /** A big gift that cannot be played is skipped: the next one plays instead of waiting forever. */
    @Test
    public void bigGiftQueueGoesOnAfterABadAnimation() {
        FragmentActivity activity = setup(FragmentActivity.class);
        SVGAImageView svga = new SVGAImageView(activity);
        TextView uid = new TextView(activity);
        TextView message = new TextView(activity);
        RelativeLayout container = new RelativeLayout(activity);
        BigAnimationFactory factory = new BigAnimationFactory();

        // Both entries share one set of views, so after idling those views show whichever entry
        // played last; the first carries an svga address that cannot be played.
        factory.addAnimation(activity, svga, new ImageView(activity), uid, new ImageView(activity), new ImageView(activity),
                message, gift("100001", "小明", "4", 1, "600", "badscheme://x.svga"), container);
        factory.addAnimation(activity, svga, new ImageView(activity), uid, new ImageView(activity), new ImageView(activity),
                message, gift("100003", "小美", "5", 1, "3000", "http://127.0.0.1/static/svga/chengbao.svga"), container);
        // If the queue stalled on the bad entry, the second sender's name and id would never reach
        // the shared views.
        LiveTestSupport.idle();

        assertTrue(message.getText().toString().startsWith("小美"));
        // The uid view shows the sender's uid prefixed with "ID".
        assertEquals("ID100003", uid.getText().toString());
        assertTrue(svga.isAnimating());
    }

    /** Wins of the draws play one after another; each counts its coins, and the last one closes the celebration. */
    @Test
    public void drawWinsCelebrateInTurn() {
        LiveTestSupport.login(backend, 100001);
        FragmentActivity activity = setup(FragmentActivity.class);
        TsRewardDialogFragment dialog = TsRewardDialogFragment.newInstance();
        List<String> counted = new ArrayList<>();
        boolean[] finished = new boolean[1];
        // onCoinChange records each win's draw name in the order it is counted;
        // onAnimationFinished sets the flag the test waits on.
        dialog.setAnimationCallback(new TSAnimationCallback() {
            @Override
            public void onCoinChange(TsRewardBean reward) {
                counted.add(reward.getTsName());
            }

            @Override
            public void onAnimationFinished() {
                finished[0] = true;
            }
        });
        dialog.showDialog(activity.getSupportFragmentManager());
        dialog.addReward(JsonUtil.fromJson("{\"uid\":100001,\"username\":\"小明\",\"tsName\":\"天禧赏\",\"coin\":\"5000\",\"remain\":\"9500\"}", TsRewardBean.class));
        // The second win is queued before the first has played, so the recorded order shows the
        // two are played in turn rather than together.
        dialog.addReward(JsonUtil.fromJson("{\"uid\":100001,\"username\":\"小明\",\"tsName\":\"天宝赏\",\"coin\":\"9000\",\"remain\":\"18500\"}", TsRewardBean.class));
        waitFor(() -> finished[0]);
        assertEquals("[天禧赏, 天宝赏]", counted.toString());
        // showing turns false once the last win is done, meaning the dialog closed the celebration
        // itself.
        assertFalse(dialog.showing);
    }

    /** A channel that notes what it was given. */
    static class RecordingChannel extends TopNotifyAnimDanmu {
        final List<String> shown = new ArrayList<>();

        RecordingChannel(android.content.Context context) {
            super(context);
        }

        @Override
        public void showMessage(TopNotifyBean bean) {
            shown.add(bean.getMsg().toString());
            super.showMessage(bean);
        }
    }

    /** Top notifications take the free channel; a third waits until one is free. */
    @Test
    public void topNotificationsShareTwoChannels() {
        FragmentActivity activity = setup(FragmentActivity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        RecordingChannel one = new RecordingChannel(activity);
        RecordingChannel two = new RecordingChannel(activity);
        root.addView(one);
        root.addView(two);
        TopNotifyDanmakuManager manager = new TopNotifyDanmakuManager();
        manager.addChannel(one);
        manager.addChannel(two);
        // Each channel reports back to the manager through its action listener; that is how a
        // channel that finishes gets the notice that was waiting.
        one.setActionListener(manager);
        two.setActionListener(manager);
        // Three notices for two channels: the first two take a channel each, and the third has to
        // wait.
        for (int i = 1; i <= 3; i++) {
            TopNotifyBean bean = new TopNotifyBean();
            bean.setMsg("通知" + i);
            bean.setType(1);
            manager.addDanmaku(bean);
        }
        // The first two are shown as soon as they are added, before any looper work.
        assertTrue(one.showing && two.showing);
        assertEquals("[通知1]", one.shown.toString());
        assertEquals("[通知2]", two.shown.toString());

        // once the first channel's notice has gone, it takes the one that waited
        waitFor(() -> one.shown.size() == 2);
        assertEquals("通知3", one.shown.get(1));
        // The second channel has taken nothing new, so the waiting notice went only to the channel
        // that freed up.
        assertEquals(1, two.shown.size());
        manager.release();
    }

    /** A win that comes while the next queued win is starting waits its turn instead of playing over it. */
    @Test
    public void winArrivingAsTheNextStartsWaits() {
        LiveTestSupport.login(backend, 100001);
        FragmentActivity activity = setup(FragmentActivity.class);
        TsRewardDialogFragment dialog = TsRewardDialogFragment.newInstance();
        List<String> counted = new ArrayList<>();
        dialog.setAnimationCallback(new TSAnimationCallback() {
            @Override
            public void onCoinChange(TsRewardBean reward) {
                counted.add(reward.getUsername());
            }

            @Override
            public void onAnimationFinished() {
            }
        });
        dialog.showDialog(activity.getSupportFragmentManager());
        // The name view is read from the dialog's view, so the view must exist before wins are
        // added.
        waitFor(() -> dialog.getView() != null);
        dialog.addReward(win("甲"));
        dialog.addReward(win("乙"));
        TextView name = dialog.getView().findViewById(R.id.tvName);
        // run the looper a task at a time until the second win has begun (its name is set, its animation not yet parsed)
        for (int i = 0; i < 100_000 && !"乙".contentEquals(name.getText()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // At this point only the first win has been counted, so the second is starting but has not
        // finished.
        assertEquals("[甲]", counted.toString());
        // The third win arrives in that window, and the name must still read 乙 right after.
        dialog.addReward(win("丙"));
        assertEquals("乙", name.getText().toString());
        waitFor(() -> counted.size() == 3);
        // All three are counted, once each and in the order they arrived.
        assertEquals("[甲, 乙, 丙]", counted.toString());
    }

    /**
     * Every win has the same draw and coins and differs only in the username, which is what the
     * callback in winArrivingAsTheNextStartsWaits records.
     */
    private static TsRewardBean win(String name) {
        return JsonUtil.fromJson("{\"uid\":100001,\"username\":\"" + name + "\",\"tsName\":\"天禧赏\",\"coin\":\"5000\",\"remain\":\"9500\"}",
                TsRewardBean.class);
    }
}

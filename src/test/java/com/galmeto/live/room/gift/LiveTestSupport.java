/*
 * Static helpers shared by the gift, red-packet and PK tests. login fills UserInfoManager with a
 * session and profile taken from the backend's state, so it must run before any panel or room is
 * opened. idle advances the paused Robolectric main looper, and firstGiftPage returns null until a
 * page exists, so it can be polled. The two recording listeners keep each callback's arguments in
 * public fields for later assertions.
 */
package com.galmeto.live.room.gift;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.R;
import com.quararen.json.JsonUtil;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

/** Helpers of the gift, red-packet and PK tests. */
public final class LiveTestSupport {
    private LiveTestSupport() {
    }

    /**
     * Signs the seeded user uid in as the app does after a login (session and profile). Fresco's
     * SoLoader (the gift pages, the PK overlay) needs the app's native library folder, which
     * Robolectric leaves unset.
     */
    public static void login(BackendServer backend, int uid) {
        // The folder is set only when it is still null, so a second login in the same test leaves
        // the first value in place.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir == null) {
            RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                    RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        }
        // The token is issued by the backend state, and the session below carries that same token.
        String token = backend.state().issueToken(uid);
        LoginModel session = new LoginModel();
        session.setUid(uid);
        session.setToken(token);
        UserInfoManager.INSTANCE.onLogged(session);
        // The nickname and coin come from the backend's seeded user. A uid with no seeded entry
        // gives null here, and reading its nickname then throws a NullPointerException.
        String nickname = backend.state().users.get(uid).nickname;
        // The profile is built as a JSON string. Its level (12) and VIP level ("0") are fixed,
        // while the coin is copied as text, so a seeded 5000 shows as "5000".
        UserInfoManager.INSTANCE.updateUserInfo(JsonUtil.fromJson("{\"uid\":\"" + uid + "\",\"nickname\":\"" + nickname
                + "\",\"level\":12,\"coin\":\"" + backend.state().users.get(uid).coin + "\",\"vip\":{\"level\":\"0\"}}", UserInfo.class));
    }

    public static void idle() {
        // Moves the looper's clock on by 100 ms and runs the tasks that fall due. Anything posted
        // with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The first page of gifts of the panel under root, once it is there. */
    public static RecyclerView firstGiftPage(View root) {
        // Each miss returns null rather than throwing, so waitFor can call this repeatedly until
        // the dialog's view, the pager and its first RecyclerView child all exist.
        if (root == null) {
            return null;
        }
        ViewPager pages = root.findViewById(R.id.viewpager);
        if (pages == null || pages.getChildCount() == 0) {
            return null;
        }
        View page = pages.getChildAt(0);
        return page instanceof RecyclerView ? (RecyclerView) page : null;
    }

    /** Records what the gift panel tells the room. */
    public static class RecordingGifts implements GiftModuleListener {
        /**
         * Each callback overwrites these fields, so only the latest completion, error or close is
         * kept. onSendGiftStart records nothing.
         */
        public GiftAnimationModel.DataBean completed;
        public GiftModel.GrabsBean completedGift;
        public int completedCount;
        public String error;
        public boolean closed;
        public boolean redpacket;

        @Override
        public void onCloseGiftView() {
            closed = true;
        }

        @Override
        public void onSendGiftStart(int comboNum, GiftModel.GrabsBean giftBean) {
        }

        @Override
        public void onSendGiftCompleted(int comboNum, int multi, GiftModel.GrabsBean giftBean,
                                        GiftAnimationModel.DataBean dataBean, String userName, String uid, boolean toLiver) {
            completed = dataBean;
            completedGift = giftBean;
            completedCount = comboNum;
        }

        @Override
        public void onSendGiftError(String message) {
            error = message;
        }

        @Override
        public void onClickRedpacket() {
            redpacket = true;
        }
    }

    /** Records the props used in the backpack. */
    public static class RecordingBackpack implements BackpackListener {
        /**
         * showDanmu keeps only the prop name and drops the count. The other callbacks set flags
         * that are never reset.
         */
        public GiftAnimationModel animation;
        public String danmuProp;
        public boolean transfer;
        public boolean countdown;
        public boolean levelUp;

        @Override
        public void showGiftAnim(GiftAnimationModel giftModel) {
            animation = giftModel;
        }

        @Override
        public void showDanmu(int num, String prop) {
            danmuProp = prop;
        }

        @Override
        public void showTransfer() {
            transfer = true;
        }

        @Override
        public void showCountdown() {
            countdown = true;
        }

        @Override
        public void loadupToAnim() {
            levelUp = true;
        }
    }
}

package com.galmeto.live.room;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;

import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.live.LiveReposity;
import com.galmeto.im.IMManager;
import com.galmeto.live.R;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.json.JsonUtil;
import com.talbevia.live.testing.AppTest;
import com.tencent.imsdk.LocalIMServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Helpers of the live room tests. */
public final class RoomTestSupport {
    private RoomTestSupport() {
    }

    /**
     * Signs the seeded user uid in as the app does after a login: the session (with its IM signature,
     * which logs IM in) and the profile.
     */
    /** The backend of the running test (set by login). */
    static BackendServer backend;

    public static void login(BackendServer backend, int uid) {
        RoomTestSupport.backend = backend;
        if (RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir == null) {
            RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                    RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        }
        LoginModel session = JsonUtil.fromJson("{\"uid\":" + uid + ",\"token\":\"" + backend.state().issueToken(uid)
                + "\",\"usersig\":\"" + LocalIMServer.genUserSig(String.valueOf(uid)) + "\"}", LoginModel.class);
        backend.state().users.get(uid);
        String nickname = backend.state().users.get(uid).nickname;
        int level = backend.state().users.get(uid).level;
        UserInfoManager.INSTANCE.updateUserInfo(JsonUtil.fromJson("{\"uid\":\"" + uid + "\",\"nickname\":\"" + nickname
                + "\",\"avatar\":\"\",\"level\":" + level + ",\"vip\":{\"level\":\"0\",\"onimg\":\"\"},\"medals\":{}}", UserInfo.class));
        EnvironmentConfig.INSTANCE.onLogin(session);
        AppTest.waitFor(() -> IMManager.getInstance().isLoggedIn());
    }

    /** The lives of the hot list, as the home page gets them. */
    public static List<LiveModel> hotList() {
        List<LiveModel>[] list = new List[1];
        ReposityManager.getInstance().getRepository(LiveReposity.class)
                .liveList(String.valueOf(UserInfoManager.INSTANCE.getUserId()), "rm")
                .subscribe(l -> list[0] = l, Throwable::printStackTrace);
        AppTest.waitFor(() -> list[0] != null);
        return list[0];
    }

    /** The entry data of a room, as the home page gets it before opening the room. */
    public static EntenModel enter(LiveModel live) {
        EntenModel[] enter = new EntenModel[1];
        ReposityManager.getInstance().getRepository(LiveReposity.class)
                .getEntenModel(live.getHost().getUid(), live.getAvRoomId(), "", UserInfoManager.INSTANCE.getUserId())
                .subscribe(e -> enter[0] = e, Throwable::printStackTrace);
        AppTest.waitFor(() -> enter[0] != null);
        return enter[0];
    }

    /** The intent the home page opens the viewer room with (/liveroom/ViewerLiveRoomActivity). */
    public static Intent viewerIntent(LiveModel live, EntenModel enter, List<LiveModel> rooms) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewerLiveRoomActivity.class);
        intent.putExtra("liveModel", live);
        intent.putExtra("entenModel", enter);
        intent.putExtra("fromType", "rm");
        intent.putExtra("ROOM_LIST", new ArrayList<>(rooms));
        return intent;
    }

    /**
     * Opens the room of the anchor from the hot list as the home page does, and waits until its stream
     * plays (the cover is gone) and its IM group is joined.
     */
    public static ViewerLiveRoomActivity openViewerRoom(String anchor) {
        List<LiveModel> hot = hotList();
        LiveModel live = find(hot, anchor);
        ViewerLiveRoomActivity activity = RoomTest.open(Robolectric.buildActivity(ViewerLiveRoomActivity.class,
                viewerIntent(live, enter(live), hot))).get();
        String me = String.valueOf(UserInfoManager.INSTANCE.getUserId());
        AppTest.waitFor(() -> LocalIMServer.getGroupMembers(anchor).contains(me)
                && LocalIMServer.getGroupMembers(EnvironmentConfig.IMSDK_BIGGROUDID).contains(me)
                && activity.findViewById(R.id.iv_cover).getVisibility() == View.GONE
                && activity.findViewById(R.id.rcvChatLine) != null);
        return activity;
    }

    /** Opens the anchor's room (/liveroom/LiverLiveRoomActivity) as the Me page does: the prepare screen first. */
    public static com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity openAnchorRoom() {
        String me = String.valueOf(UserInfoManager.INSTANCE.getUserId());
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity.class);
        intent.putExtra("roomId", me);
        com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity activity = RoomTest.open(
                Robolectric.buildActivity(com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity.class, intent)).get();
        AppTest.waitFor(() -> activity.findViewById(R.id.btn_startLive) != null
                && activity.findViewById(R.id.btn_startLive).isShown());
        return activity;
    }

    /** Anchor 100002 signed in, its seeded live ended, its room opened and live again. */
    public static com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity anchorLive(BackendServer backend) {
        login(backend, 100002);
        call(100002, "/q100/endLiveInfo", "watch=0&timeSpan=0");
        com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity activity = openAnchorRoom();
        startLive(activity);
        return activity;
    }

    /** Taps "start" on the prepare screen and waits until the live runs: room group made, the room's page up. */
    public static void startLive(com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity activity) {
        String me = String.valueOf(UserInfoManager.INSTANCE.getUserId());
        activity.findViewById(R.id.btn_startLive).performClick();
        AppTest.waitFor(() -> LocalIMServer.getGroupInfo(me) != null
                && activity.findViewById(R.id.btn_Close).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.rcvChatLine) != null);
    }

    /** The lines of the room's chat list, as shown. */
    public static List<String> chatLines(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rcvChatLine);
        List<String> lines = new ArrayList<>();
        if (list == null || list.getAdapter() == null) {
            return lines;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            lines.add(texts(holder.itemView));
        }
        return lines;
    }

    /** Whether some chat line shows the text. */
    public static boolean chatShows(Activity activity, String text) {
        for (String line : chatLines(activity)) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the chat line that shows the text (its sender's card opens). */
    public static void clickChatLine(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.rcvChatLine);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            if (texts(holder.itemView).contains(text)) {
                holder.itemView.findViewById(R.id.tv_content_msg_img).performClick();
                return;
            }
        }
        throw new AssertionError("no chat line " + text);
    }

    /** All the visible text under the view. */
    public static String texts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * A room member's message as the app's MessageSender writes it: a text element holding the JSON of
     * userAction, the sender and msg.
     */
    public static void postRoomMessage(String group, int from, int userAction, String msg) {
        postRoomMessage(group, from, userAction, String.valueOf(from), nickname(from), "", msg);
    }

    /** The same with the sender fields given (a manager's notice carries its target in them). */
    public static void postRoomMessage(String group, int from, int userAction, String userId, String nickName, String headPic,
                                       String msg) {
        try {
            JSONObject json = new JSONObject().put("userAction", userAction).put("userId", userId).put("uid", userId)
                    .put("nickName", nickName).put("headPic", headPic).put("msg", msg);
            LocalIMServer.postGroupText(String.valueOf(from), group, json.toString());
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A room member's custom message (danmaku, gifts): userAction and actionParam. */
    public static void postRoomCustom(String group, int from, int userAction, String actionParam) {
        try {
            LocalIMServer.postGroupCustom(String.valueOf(from), group,
                    new JSONObject().put("userAction", userAction).put("actionParam", actionParam).toString());
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    public static String nickname(int uid) {
        return backend.state().users.get(uid).nickname;
    }

    /** Calls the backend stand-in as the user (as another device of that user would), returning the answer. */
    public static String call(int uid, String path, String query) {
        try {
            String token = backend.state().tokens.get(uid);
            if (token == null) {
                token = backend.state().issueToken(uid);
            }
            String url = backend.host() + path + "?userId=" + uid + "&uid=" + uid + "&token=" + token
                    + (query.isEmpty() ? "" : "&" + query);
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Swipes the pager up by a finger drag (to the next room), as a user does. */
    public static void swipeUp(View pager) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f;
        float from = pager.getHeight() * 0.8f;
        float to = pager.getHeight() * 0.2f;
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x,
                    from + (to - from) * i / 10, 0));
        }
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, to, 0));
    }

    /**
     * Waits as AppTest.waitFor does, running the pager's scroll a frame at a time (Robolectric does not
     * draw, and a pager scrolls while it draws).
     */
    public static void waitScrolling(View pager, java.util.function.BooleanSupplier condition) {
        AppTest.waitFor(() -> {
            for (int i = 0; i < 3; i++) {
                idle(16);
                pager.computeScroll();
            }
            return condition.getAsBoolean();
        });
    }

    public static LiveModel find(List<LiveModel> list, String uid) {
        for (LiveModel live : list) {
            if (live.getHost().getUid().equals(uid)) {
                return live;
            }
        }
        throw new AssertionError("no live of " + uid);
    }

    /** The added fragment of that type among fragments or below them; null when there is none. */
    public static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    /** Waits until the room's input dialog has its prices: it sends nothing before. */
    public static void waitPrices(Dialog dialog) {
        AppTest.waitFor(() -> {
            for (Fragment f : ((FragmentActivity) dialog.getOwnerActivity()).getSupportFragmentManager().getFragments()) {
                if (f instanceof SendMessageFragment && ((SendMessageFragment) f).priceLoaded) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Lets the app run for about this much real time (answers of the backend come on other threads). */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets this much time pass on the main looper, a quarter second at a time (a one-second tick that
     * posts itself again runs once per idle call, however long the call).
     */
    public static void pass(long millis) {
        for (long t = 0; t < millis; t += 250) {
            idle(250);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

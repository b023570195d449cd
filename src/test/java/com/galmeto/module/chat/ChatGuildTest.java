package com.galmeto.module.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.im.IMManager;
import com.google.gson.Gson;
import com.quararen.frame.mvvm.FinalVMActivity;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.talbevia.live.testing.AppTest;
import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The chat and guild tests: a user signed in to the backend stand-in and to IM (as the app does on
 * login), screens opened by their routes, other users acting through IM clients of their own.
 * Seed (seed-guild.json): 星光公会 (group guild_1) of 主播小红 (president), 阿强 (manager), 小明 and 小美;
 * 月光公会 (guild_2) of 大卫; 小李 in no guild.
 */
@SuppressWarnings("unchecked")
public abstract class ChatGuildTest extends AppTest {
    protected static final int XIAOMING = 100001;
    protected static final int ANCHOR = 100002;
    protected static final int MANAGER = 108001;
    protected static final int XIAOMEI = 108002;
    protected static final int XIAOLI = 108003;
    protected static final int DAVID = 108004;
    protected static final String GROUP = "guild_1";

    private static final List<TIMManager> peers = new ArrayList<>();

    /** The other users' IM clients go with the test. */
    @After
    public void logPeersOut() {
        for (TIMManager peer : peers) {
            peer.unInit();
        }
        peers.clear();
    }

    /** Signs in as uid (backend session and IM) and learns the user's guild, as the conversation list does. */
    protected void loginAs(int uid) {
        String sig = LocalIMServer.genUserSig(String.valueOf(uid));
        LoginModel login = new Gson().fromJson("{\"uid\":" + uid + ",\"token\":\"" + backend.state().issueToken(uid)
                + "\",\"usersig\":\"" + sig + "\"}", LoginModel.class);
        UserInfoManager.INSTANCE.onLogged(login);
        IMManager.getInstance().login(String.valueOf(uid), sig);
        waitFor(() -> String.valueOf(uid).equals(TIMManager.getInstance().getLoginUser()));
        boolean[] known = {false};
        ReposityManager.getInstance().getRepository(UserReposity.class).getOrganizeUserType(uid)
                .subscribe(type -> known[0] = true);
        waitFor(() -> known[0]);
    }

    /** Another user on an IM client of its own; what reaches it goes into inbox. */
    protected static TIMManager peer(int uid, List<TIMMessage> inbox) {
        TIMManager client = LocalIMServer.newClient();
        client.addMessageListener(messages -> {
            inbox.addAll(messages);
            return false;
        });
        boolean[] in = {false};
        client.login(String.valueOf(uid), LocalIMServer.genUserSig(String.valueOf(uid)), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess() {
                in[0] = true;
            }
        });
        waitFor(() -> in[0]);
        inbox.clear();
        peers.add(client);
        return client;
    }

    /** The peer sends a text message to the conversation. */
    protected static void say(TIMManager client, TIMConversationType type, String peer, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        client.getConversation(type, peer).sendMessage(message, null);
    }

    /** A request to the backend as uid (what a web page or another device would send). */
    protected static String call(String path, int uid, String... params) {
        try {
            String token = backend.state().tokens.get(uid);
            if (token == null) {
                token = backend.state().issueToken(uid);
            }
            StringBuilder body = new StringBuilder("userId=" + uid + "&token=" + token);
            for (int i = 0; i < params.length; i += 2) {
                body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(backend.host() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the route as the app does and brings up the activity it starts. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Postcard postcard) {
        postcard.navigation(RuntimeEnvironment.getApplication());
        return (T) start(nextStarted());
    }

    protected static <T extends Activity> T open(String path) {
        return open(ARouter.getInstance().build(path));
    }

    /** The guild group chat, from the route the home page's guild-hall tile opens. */
    protected static GroupChatActivity openGroupChat(String groupId) {
        GroupChatActivity chat = open(ARouter.getInstance().build("/message/group_chat")
                .withSerializable("conv_type", TIMConversationType.Group).withString("conv_peer", groupId));
        return chat;
    }

    /** The screen's view model. */
    @SuppressWarnings("unchecked")
    protected static <M> M viewModelOf(Activity activity) {
        try {
            Field field = FinalVMActivity.class.getDeclaredField("viewModel");
            field.setAccessible(true);
            return (M) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The list laid out on a phone-sized screen, so its rows exist. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Chooses the item of this title in the pop-up menu showing now (the newest window that holds a list).
     */
    protected static void choosePopupItem(String title) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field field = global.getClass().getDeclaredField("mViews");
            field.setAccessible(true);
            List<View> roots = new ArrayList<>((List<View>) field.get(global));
            for (int i = roots.size() - 1; i >= 0; i--) {
                android.widget.ListView list = listIn(roots.get(i));
                if (list == null) {
                    continue;
                }
                for (int position = 0; position < list.getAdapter().getCount(); position++) {
                    Object item = list.getAdapter().getItem(position);
                    if (item instanceof android.view.MenuItem && title.equals(String.valueOf(((android.view.MenuItem) item).getTitle()))) {
                        list.performItemClick(null, position, position);
                        shadowOf(android.os.Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no pop-up item " + title);
    }

    private static android.widget.ListView listIn(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.ListView found = listIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}

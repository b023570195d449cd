package com.galmeto.live.room;

import com.talbevia.live.testing.AppTest;
import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Another user's IM client in the same process (LocalIMServer.newClient): what it receives, and sending as it. */
public final class ImPeer {
    public final String uid;
    public final TIMManager client = LocalIMServer.newClient();
    /** the text, custom data or system data of every element received, in order */
    public final List<String> received = new ArrayList<>();

    public ImPeer(String uid) {
        this.uid = uid;
        client.addMessageListener(msgs -> {
            for (TIMMessage msg : msgs) {
                for (int i = 0; i < msg.getElementCount(); i++) {
                    received.add(textOf(msg.getElement(i)));
                }
            }
            return false;
        });
        boolean[] done = new boolean[1];
        client.login(uid, LocalIMServer.genUserSig(uid), callback(done));
        AppTest.waitFor(() -> done[0]);
    }

    /** Joins the group (the room's group is the anchor's uid). */
    public ImPeer join(String group) {
        boolean[] done = new boolean[1];
        TIMGroupManager.forClient(client).applyJoinGroup(group, "", callback(done));
        AppTest.waitFor(() -> done[0]);
        return this;
    }

    public boolean got(String text) {
        for (String s : received) {
            if (s.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Sends a C2C text message as this user (the link-mic signalling goes this way, as JSON text). */
    public void sendC2C(String to, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        sendC2C(to, elem);
    }

    /** Sends a C2C message of this one element as this user and waits until it is delivered. */
    public void sendC2C(String to, TIMElem elem) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        boolean[] done = new boolean[1];
        client.getConversation(TIMConversationType.C2C, to).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(code + " " + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                done[0] = true;
            }
        });
        AppTest.waitFor(() -> done[0]);
    }

    private static String textOf(TIMElem elem) {
        if (elem instanceof TIMTextElem) {
            return ((TIMTextElem) elem).getText();
        }
        if (elem instanceof TIMCustomElem) {
            return new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8);
        }
        if (elem instanceof TIMGroupSystemElem && ((TIMGroupSystemElem) elem).getUserData() != null) {
            return new String(((TIMGroupSystemElem) elem).getUserData(), StandardCharsets.UTF_8);
        }
        return String.valueOf(elem);
    }

    private static TIMCallBack callback(boolean[] done) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(code + " " + desc);
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }
        };
    }
}

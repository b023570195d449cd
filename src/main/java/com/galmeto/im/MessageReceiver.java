/*
 * Receives incoming SDK messages, turns them into IMMessage objects and routes them to listeners
 * by conversation type. register, called from IMManager.init, installs the default parser and
 * attaches this receiver to the SDK. onNewMessages tries the static parser set, falls back to the
 * room parser, then dispatches the result. C2C messages go to link, PK or private listeners. Group
 * and system messages go to listeners whose topic list contains the message's group id. Listener
 * collections belong to the singleton; the parsers and the room-parser switch are static.
 */
package com.galmeto.im;

import com.galmeto.im.msg.BaseCustomMessage;
import com.galmeto.im.msg.FaceMessage;
import com.galmeto.im.msg.FileMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.PicMessage;
import com.galmeto.im.msg.TextMessage;
import com.galmeto.im.msg.VoiceMessage;
import com.galmeto.im.parse.IMMessageParser;
import com.galmeto.im.parse.RoomMessageParser;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息接收器
 */
public class MessageReceiver implements TIMMessageListener {
    private static MessageReceiver instance = new MessageReceiver();

    /**
     * Stays null until the first addParser call, and parseWithParsers iterates it directly, so
     * register or addParser must run before messages arrive.
     */
    private static Set<IMMessageParser> parsers = null;

    /**
     * Off by default, which makes parseRoomMessage return null.
     */
    public static boolean roomParserEnabled = false;

    //房间消息 解析器
    static RoomMessageParser roomMessageParser = new RoomMessageParser();

    /**
     * Chooses the message class from the type of element 0 only. Other types, and null or empty
     * messages, yield null, which leaves the message to another parser or the room parser.
     */
    private static IMMessageParser defaultParser = new IMMessageParser() {
        @Override
        public IMMessage parse(TIMMessage timMessage) {
            IMMessage msg = null;
            if (timMessage != null && timMessage.getElementCount() > 0) {
                TIMElemType elemType = timMessage.getElement(0).getType();
                switch (elemType) {
                    case Text:
                        msg = new TextMessage(timMessage).parseFrom();
                        break;
                    case Face:
                        msg = new FaceMessage(timMessage).parseFrom();
                        break;
                    case Sound: //语音
                        msg = new VoiceMessage(timMessage).parseFrom();
                        break;
                    case File://文件
                        msg = new FileMessage(timMessage).parseFrom();
                        break;
                    case Image:
                        msg = new PicMessage(timMessage).parseFrom();
                        break;
                    default:
                        break;
                }
            }
            return msg;
        }
    };

    private MessageReceiver() {

    }

    public static MessageReceiver getInstance() {
        return instance;
    }

    private HashSet<C2CPrivateListener> c2cPrivateListeners = new HashSet<>();
    private HashSet<C2CLinkListener> c2cLinkListeners = new HashSet<>();
    private HashSet<C2CPKListener> c2cPKListeners = new HashSet<>();

    /**
     * Maps each group listener to the group ids it follows; dispatch walks these maps, while the
     * sets only guard against duplicate registration.
     */
    private Map<GroupMsgListener, List<String>> groupMsgTopics = new HashMap<>();
    private HashSet<GroupMsgListener> groupMsgListeners = new HashSet<>();
    private Map<GroupSystemMsgListener, List<String>> groupSystemMsgTopics = new HashMap<>();
    private HashSet<GroupSystemMsgListener> groupSystemMsgListeners = new HashSet<>();

    /**
     * Installs the default parser and attaches this receiver to the SDK; called from
     * IMManager.init.
     */
    void register() {
        addParser(defaultParser);
        TIMManager.getInstance().addMessageListener(this);

    }

    public static void addParser(IMMessageParser parser) {
        if (parsers == null) {
            parsers = new HashSet<IMMessageParser>();
        }
        parsers.add(parser);
    }


    public void addC2CPrivateListener(C2CPrivateListener l) {
        this.c2cPrivateListeners.add(l);
    }

    public void removeC2CPrivateListener(C2CPrivateListener l) {
        this.c2cPrivateListeners.remove(l);
    }

    public void addC2CLinkListener(C2CLinkListener l) {
        this.c2cLinkListeners.add(l);
    }

    public void removeC2CLinkListener(C2CLinkListener l) {
        this.c2cLinkListeners.remove(l);
    }

    public void addC2CPKListener(C2CPKListener l) {
        this.c2cPKListeners.add(l);
    }

    public void removeC2CPKListener(C2CPKListener l) {
        this.c2cPKListeners.remove(l);
    }

    //群消息
    public void addGroupMsgListener(GroupMsgListener l, List<String> topics) {
        // Topics are stored only on the first add. Re-adding the same listener with a new list
        // keeps the old one, so remove it first to change its topics.
        if (this.groupMsgListeners.add(l)) {
            this.groupMsgTopics.put(l, topics);
        }
    }

    public void removeGroupMsgListener(GroupMsgListener l) {
        this.groupMsgListeners.remove(l);
        this.groupMsgTopics.remove(l);
    }

    //系统群消息
    public void addGroupSystemMsgListener(GroupSystemMsgListener l, List<String> topics) {
        if (this.groupSystemMsgListeners.add(l)) {
            this.groupSystemMsgTopics.put(l, topics);
        }
    }

    public void removeGroupSystemMsgListener(GroupSystemMsgListener l) {
        this.groupSystemMsgListeners.remove(l);
        this.groupSystemMsgTopics.remove(l);
    }


    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Messages in a batch are handled from the last index to the first.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            TIMMessage msg = msgs.get(i);
            IMMessage imMsg = parseWithParsers(msg);
            // The room parser is the fallback and runs only when roomParserEnabled is set; if both
            // yield null, this message is skipped.
            if (imMsg == null) {
                imMsg = parseRoomMessage(msg);
                if (imMsg == null) {
                    continue;
                }
            }

            switch (imMsg.getConvType()) {
                case C2C:
                    // 私聊
                    if (imMsg.getMsgType() == TIMElemType.Text && !((TextMessage) imMsg).getPlainText()) {
                        // link message
                        for (C2CLinkListener l : c2cLinkListeners) {
                            l.onLinkMessage((TextMessage) imMsg);
                        }
                        continue;
                    } else if (imMsg.getMsgType() == TIMElemType.Custom && TCPKMessageMgr.getInstance().isPkCommand((BaseCustomMessage) imMsg)) {
                        // 私聊pk
                        for (C2CPKListener l : c2cPKListeners) {
                            l.onPKMessage((BaseCustomMessage) imMsg);
                        }
                        continue;
                    } else {
                        // 私信
                        for (C2CPrivateListener l : c2cPrivateListeners) {
                            l.onPrivateMessage(imMsg);
                        }
                    }
                    break;

                case Group:
                    //群聊
                    String groupId = imMsg.getTimMessage().getConversation().getPeer();
                    for (Map.Entry<GroupMsgListener, List<String>> l : groupMsgTopics.entrySet()) {
                        GroupMsgListener el = l.getKey();
                        if (el != null) {
                            for (String topic : l.getValue()) {
                                // A listener is called once for each matching entry, so a topic
                                // list holding the same id twice delivers the message twice.
                                if (groupId.equals(topic)) {
                                    el.onGroupMessage(imMsg, groupId);
                                }
                            }
                        }
                    }
                    break;
                case System:
                    //系统群的消息
                    if (imMsg.getTimElem() instanceof TIMGroupSystemElem) {
                        String sysGroupId = ((TIMGroupSystemElem) imMsg.getTimElem()).getGroupId();

                        for (Map.Entry<GroupSystemMsgListener, List<String>> l : groupSystemMsgTopics.entrySet()) {
                            GroupSystemMsgListener el = l.getKey();
                            for (String topic : l.getValue()) {
                                if (sysGroupId.equals(topic)) {
                                    el.onGroupSystemMessage(imMsg, sysGroupId);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }


    /**
     * Returns the first non-null result. parsers is a HashSet, so with several parsers the order
     * they are tried in is not the order they were added.
     */
    public static IMMessage parseWithParsers(TIMMessage timMessage) {
        IMMessage msg = null;
        for (IMMessageParser parser : parsers) {
            msg = parser.parse(timMessage);
            if (msg != null) {
                break;
            }
        }
        return msg;
    }

    public static IMMessage parseRoomMessage(TIMMessage timMessage) {
        return roomParserEnabled ? roomMessageParser.parse(timMessage) : null;
    }


    public interface C2CPrivateListener {
        void onPrivateMessage(IMMessage msg);
    }

    public interface C2CLinkListener {
        void onLinkMessage(TextMessage msg);
    }

    public interface C2CPKListener {
        void onPKMessage(BaseCustomMessage msg);
    }

    /**
     * Despite the parameter name, group listeners receive the group conversation's peer id.
     */
    public interface GroupMsgListener {
        void onGroupMessage(IMMessage msg, String sysGroupId);
    }

    public interface GroupSystemMsgListener {
        void onGroupSystemMessage(IMMessage msg, String sysGroupId);
    }

}

package com.galmeto.base.bean;

import com.quararen.json.JsonUtil;

/**
 * One line of the room's chat: the Gson form of a room message's JSON (userAction, the sender, and in
 * "msg" the MsgModel JSON of the text and badges), or a line the room builds itself.
 */
public class ChatLineModel {
    public int userAction;
    public String userId;
    public String headPic;
    public String nickName;
    public String vipLevel;
    public String normal_Msg;
    public String honuorImg;
    public boolean isMember;
    public String msg;

    /**
     * This line as the local user's own "entered the room" notice (type 261).
     */
    public ChatLineModel setEnterRoomMedel(UserInfo userInfo) {
        fillSender(261, userInfo, "进入了直播间");
        return this;
    }

    /**
     * A noble entrance (type 268) of the local user: msg is the noble level, which the entrance animation
     * picks its effect by.
     */
    public ChatLineModel setVVipModel(UserInfo userInfo) {
        ChatLineModel model = new ChatLineModel();
        model.userAction = 268;
        model.userId = userInfo.getUid();
        model.nickName = userInfo.getNickname();
        model.headPic = userInfo.getAvatar();
        model.vipLevel = userInfo.getVip() == null ? "0" : userInfo.getVip().getLevel();
        model.msg = model.vipLevel;
        return model;
    }

    private void fillSender(int action, UserInfo userInfo, String text) {
        userAction = action;
        userId = userInfo.getUid();
        nickName = userInfo.getNickname();
        headPic = userInfo.getAvatar();
        vipLevel = userInfo.getVip() == null ? "0" : userInfo.getVip().getLevel();
        honuorImg = userInfo.getVip() == null ? "" : userInfo.getVip().getOnimg();
        isMember = userInfo.isMember();
        normal_Msg = text;
        MsgModel model = new MsgModel(String.valueOf(userInfo.getLevel()), vipLevel, text, userInfo, userInfo.getUid(),
                honuorImg, userInfo.getMedals() == null ? "" : userInfo.getMedals().getOnimg(),
                userInfo.getAdorable(), userInfo.getGuard_tag(), isMember);
        msg = JsonUtil.toJson(model);
    }
}

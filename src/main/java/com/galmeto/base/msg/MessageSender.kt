/*
 * Builds and sends instant messages through the Tencent IM SDK. Most senders fill an ElemOption
 * with key/value pairs: an action code under userAction, the sender's profile fields, and for some
 * codes a MsgModel serialized to JSON under msg. The option then goes to a MessageBuilder for the
 * given conversation, whose send takes the caller's callback or null. Before a direct C2C send,
 * judgeFriend makes sure the peer is on the friend list, and a successful send then marks the
 * conversation read. The isFollowed flag is instance state kept between calls, and the companion
 * sends prebuilt IMMessage objects without needing an instance.
 */
package com.galmeto.base.msg

import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.MsgModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.im.ElemOption
import com.galmeto.im.MessageBuilder
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.friendship.TIMFriend
import com.tencent.imsdk.friendship.TIMFriendRequest
import com.tencent.imsdk.friendship.TIMFriendResult

class MessageSender {
    /**
     * Sends the message as is, with no friend check. Errors are only logged, and a success marks
     * the whole conversation read through setAllReadMessage.
     */
    private fun sendMesg(conversation: TIMConversation, message: TIMMessage) {
        conversation.sendMessage(message, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String) {
                LogUtil.log("发送公会邀请消息失败$code$desc")
            }

            override fun onSuccess(msg: TIMMessage) {
                setAllReadMessage(conversation)
            }
        })
    }


    /**
     * Marks the conversation read up to the given message. Both callbacks are empty, so a failure
     * is silently dropped.
     */
    private fun setReadMessage(conversation: TIMConversation, msg: TIMMessage) {
        val conversationExt = TIMConversationExt(conversation)
        conversationExt.setReadMessage(msg, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {

            }

            override fun onSuccess() {

            }
        })
    }

    /**
     * Passes null instead of a specific message to the read call, and ignores the outcome in both
     * callbacks.
     */
    internal fun setAllReadMessage(conversation: TIMConversation) {
        val conversationExt = TIMConversationExt(conversation)
        conversationExt.setReadMessage(null, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {

            }

            override fun onSuccess() {

            }
        })
    }


    /**
     * Sends only after judgeFriend reports success, which happens either when the peer is already
     * a friend or after a friend request for them succeeds. If the friend lookup or the add fails,
     * the message is never sent and only the error is logged.
     */
    fun sendC2CMessage(conversation: TIMConversation, message: TIMMessage, peerId: String) {
        judgeFriend(peerId, object : AddFriendListener {
            override fun onAddSuccess() {
                conversation.sendMessage(message, object : TIMValueCallBack<TIMMessage> {
                    override fun onError(code: Int, desc: String) {
                        LogUtil.log("发送c2c消息失败$code$desc")
                    }

                    override fun onSuccess(msg: TIMMessage) {
                        setAllReadMessage(conversation)
                    }
                })
            }

            // Gets the error code and text from either the friend-list fetch or the add-friend
            // request, whichever failed.
            override fun onAddFail(code: Int, dec: String) {
                LogUtil.e("发送c2c消息失败$code$dec")
            }
        })


    }


    /**
     * Reports to the listener exactly once per call. onAddSuccess means the peer already was a
     * friend or was just added, and onAddFail carries the SDK error from whichever of the two
     * calls failed.
     */
    private fun judgeFriend(peerId: String, addFriendResult: AddFriendListener) {
        TIMFriendshipManager.getInstance().getFriendList(object : TIMValueCallBack<List<TIMFriend>> {
            override fun onError(i: Int, s: String) {
                LogUtil.e("获取好友状态关系失败" + s)
                addFriendResult.onAddFail(i, s)

            }

            // Scans the whole friend list with a linear match on identifier against peerId. An
            // empty list falls through to the add-friend request.
            override fun onSuccess(timFriends: List<TIMFriend>) {

                for (friend in timFriends) {
                    if (friend.identifier == peerId) {
                        addFriendResult.onAddSuccess()
                        // Returning here stops the loop and also skips the add-friend request
                        // below.
                        return
                    }
                }
                // Reached only when no friend on the list matched peerId.
                addFriend(peerId, object : TIMValueCallBack<TIMFriendResult> {
                    override fun onError(i: Int, s: String) {
                        LogUtil.e("加好友关系失败" + s)
                        addFriendResult.onAddFail(i, s)
                    }

                    override fun onSuccess(timFriendResults: TIMFriendResult) {
                        addFriendResult.onAddSuccess()
                    }
                })

            }
        })
    }

    /**
     * Puts the identifier on the request twice, once through the constructor and once through the
     * setter, and assigns the request to a fixed friend group. The SDK's result goes straight to
     * the caller's callback.
     */
    fun addFriend(identifier: String, callBack: TIMValueCallBack<TIMFriendResult>) {
        val request = TIMFriendRequest(identifier)
        request.setIdentifier(identifier)
        request.setFriendGroup("好友")
        TIMFriendshipManager.getInstance().addFriend(request, callBack)
    }


    /**
     * Sends the full sender profile next to the raw msg text, with the action code under
     * userAction. uid is written under both userId and uid, and the callback may be null.
     */
    fun sendMessage(conversation: TIMConversation, cmd: Int, msg: String, userInfo: UserInfo, callback: TIMValueCallBack<TIMMessage>?) {
        MessageBuilder(conversation)
            .addOption(
                ElemOption()
                    .setOption("userAction", cmd)
                    .setOption("userId", userInfo.uid)
                    .setOption("nickName", userInfo.nickname)
                    .setOption("headPic", userInfo.avatar)
                    .setOption("uid", userInfo.uid)
                    .setOption("msg", msg)
                    .setOption("vip_2", userInfo.vip.onimg)
                    .setOption("onuse_2", userInfo.medals.onimg)
                    .setOption("adorable", userInfo.adorable)
                    .setOption("guardName", userInfo.guard_tag))
                .send(callback)
    }

    /**
     * Sends only the action code and the text, with no profile fields and no callback.
     */
    fun sendMessage(conversation: TIMConversation, cmd: Int, msg: String) {
        MessageBuilder(conversation)
            .addOption(
                ElemOption()
                    .setOption("userAction", cmd)
                    .setOption("msg", msg))
                .send(null)
    }

    /**
     * Only the first call with action 266 goes through, because isFollowed stays true afterwards.
     * After that, every call returns without sending anything until isFollowed is set back to
     * false from outside. For any other code the send happens, but the MsgModel stays empty.
     */
    fun sendMessage(conversation: TIMConversation, cmd: Int, userInfo: UserInfo, normal: String
                    , liveUid: String, timValueCallBack: TIMValueCallBack<TIMMessage>) {
        var msg: MsgModel?

        if (!isFollowed) {
            // Sets the flag before the send starts, so it stays set even if the send later fails.
            if (cmd == 266) {
                isFollowed = true

            }
            val option: ElemOption = ElemOption()
                .setOption("userAction", cmd)
                .setOption("userId", userInfo.uid)
                .setOption("nickName", userInfo.nickname)
                .setOption("headPic", userInfo.avatar)
                .setOption("uid", userInfo.uid)
            // For codes other than 266, an empty MsgModel is still serialized and written under
            // msg.
            msg = MsgModel()
            if (266 == cmd) {
                msg.MsgMode(userInfo.level.toString(), normal, userInfo.nickname
                    , userInfo.uid, userInfo.vip.onimg, userInfo.medals.onimg
                    , userInfo.adorable, "", userInfo.guard_tag)
                option.setOption("level", userInfo.level)
                    .setOption("n_SendUid", userInfo.uid)
                    .setOption("normal_Msg", normal)
                    .setOption("n_Followuid", liveUid)
            }
            // The model goes out as a JSON string inside the option, not as separate keys.
            option.setOption("msg", JsonUtil.toJson(msg))

            MessageBuilder(conversation)
                .addOption(
                    option
                )
                .send(timValueCallBack)
        }

    }

    /**
     * Gates the 266-aware overload above. It is public and only ever set to true here, so
     * resetting it is up to callers.
     */
    var isFollowed = false


    /**
     * A null conversation returns at once without calling the callback. Otherwise the action code
     * picks how the MsgModel is built, and any code not listed sends an empty model.
     */
    fun sendMessage(conversation: TIMConversation?, cmd: Int, userInfo: UserInfo, normal: String, timValueCallBack: TIMValueCallBack<TIMMessage>?) {
        if (conversation == null) {
            return
        }



            val option: ElemOption = ElemOption()
                .setOption("userAction", cmd)
                .setOption("userId", userInfo.uid)
                .setOption("nickName", userInfo.nickname)
                .setOption("headPic", userInfo.avatar)
                .setOption("uid", userInfo.uid)
                .setOption("isMember", userInfo.isMember)
            // Starts as an empty model. Codes 261, 265 and 263 fill it in place through MsgMode,
            // while 262, 260 and 279 replace it with a model from another constructor.
            var msg = MsgModel()
            if (261 == cmd) {
                msg.MsgMode(userInfo.level.toString(), normal, userInfo.nickname
                    , userInfo.uid,userInfo.vip.onimg,userInfo.medals.onimg
                    ,userInfo.adorable,"",userInfo.guard_tag,userInfo.isMember)
                msg.vipLevel = userInfo.vip.level
                option.setOption("normal_Msg", normal)
                    .setOption("enterRoom", userInfo.nickname)

                    .setOption("level", userInfo.level)

            } else if (262 == cmd) {
                // This two-argument form carries only the level text and the normal text.
                msg = MsgModel(userInfo.level.toString(), normal)
                option.setOption("level", userInfo.level)
                    .setOption("normal_Msg", normal)
            } else if (260 == cmd) {
                // Passes the whole userInfo object as well as several of its fields.
                msg = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo
                    ,userInfo.uid,userInfo.vip.onimg, userInfo.medals.onimg, userInfo.adorable
                    , userInfo.guard_tag,userInfo.isMember)
                option.setOption("n_loveMsg", userInfo.nickname)
                    .setOption("level", userInfo.level)
                    .setOption("normal_Msg", normal)


            }else if (265 == cmd) {

                                // Codes 265 and 263 put the nickname in the eighth MsgMode slot,
                                // where 261 passes an empty string. Neither adds any extra option
                                // keys.
                                msg.MsgMode(userInfo.level.toString(), normal, userInfo.nickname
                    , userInfo.uid,userInfo.vip.onimg,userInfo.medals.onimg,userInfo.adorable,
                    userInfo.nickname,userInfo.guard_tag,userInfo.isMember)


            } else if(263 == cmd) {


                msg.MsgMode(userInfo.level.toString(),normal, userInfo.nickname,userInfo.uid,userInfo.vip.onimg,
                    userInfo.medals.onimg,userInfo.adorable,userInfo.nickname,userInfo.guard_tag,userInfo.isMember)

            }else if(279 == cmd){
                msg = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo, userInfo.uid,userInfo.vip.onimg, userInfo.medals.onimg,
                    userInfo.adorable, userInfo.guard_tag,userInfo.isMember)

            }

            // The msg key is always written, whichever branch ran.
            option.setOption("msg", JsonUtil.toJson(msg))

           MessageBuilder(conversation)
                .addOption(
                    option
                )
                .send(timValueCallBack)

    }




    /**
     * Works like the overload above, plus the whisper and mention arguments. Only the 260 and 279
     * branches pass those arguments into the model, and every other code ignores them.
     */
    fun sendMessage(conversation: TIMConversation, cmd: Int, userInfo: UserInfo, normal: String
                    , whisper_cmd: String, whisperToId: String, sendToName: String, atString: String, timValueCallBack: TIMValueCallBack<TIMMessage>) {


        val option: ElemOption = ElemOption()
            .setOption("userAction", cmd)
            .setOption("userId", userInfo.uid)
            .setOption("nickName", userInfo.nickname)
            .setOption("headPic", userInfo.avatar)
            .setOption("uid", userInfo.uid)
            .setOption("isMember", userInfo.isMember)
        // With a code outside the listed ones, for example 300, no branch matches and the JSON of
        // an empty MsgModel is sent.
        var msg = MsgModel()
        if (261 == cmd) {
            msg.MsgMode(userInfo.level.toString(), normal, userInfo.nickname
                , userInfo.uid,userInfo.vip.onimg,userInfo.medals.onimg
                ,userInfo.adorable,"",userInfo.guard_tag,userInfo.isMember)
            option.setOption("normal_Msg", normal)
                .setOption("enterRoom", userInfo.nickname)

                .setOption("level", userInfo.level)

        } else if (265 == cmd) {

            msg.MsgMode(userInfo.level.toString(), normal, userInfo.nickname
                , userInfo.uid,userInfo.vip.onimg,userInfo.medals.onimg,userInfo.adorable,
                userInfo.nickname,userInfo.guard_tag,userInfo.isMember)


        } else if (263 == cmd) {


            msg.MsgMode(userInfo.level.toString(),normal, userInfo.nickname,userInfo.uid,userInfo.vip.onimg,
                userInfo.medals.onimg,userInfo.adorable,userInfo.nickname,userInfo.guard_tag,userInfo.isMember)

        } else if (260 == cmd) {
            // Passes the four whisper and mention strings before isMember, so they go into the
            // model for this code.
            msg = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo
                ,userInfo.uid,userInfo.vip.onimg, userInfo.medals.onimg, userInfo.adorable
                , userInfo.guard_tag, whisper_cmd, whisperToId, sendToName, atString,userInfo.isMember)
            option.setOption("n_loveMsg", userInfo.nickname)
                .setOption("level", userInfo.level)
                .setOption("normal_Msg", normal)

        }
        else if(279 == cmd){
            msg = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo
                , userInfo.uid,userInfo.vip.onimg, userInfo.medals.onimg
                , userInfo.adorable, userInfo.guard_tag, whisper_cmd, whisperToId, sendToName, atString,userInfo.isMember)

        } else if (262 == cmd) {
            msg = MsgModel(userInfo.level.toString(), normal)
            option.setOption("level", userInfo.level)
                .setOption("normal_Msg", normal)
        }

        // The JSON is built once, then both logged and sent, so the log shows exactly what goes
        // out under msg.
        val json = JsonUtil.toJson(msg)
        LogUtil.log("send msg-->$json")


        option.setOption("msg", json)



        MessageBuilder(conversation)
            .addOption(
                option
            )
            .send(timValueCallBack)

    }


    companion object {

        /**
         * Looks up the conversation through TIMManager from the type and peer, then delegates to
         * the overload below.
         */
        fun sendMessage(type: TIMConversationType, peer: String, imMessage: IMMessage<*>, callback: TIMValueCallBack<TIMMessage>) {
            val conversation = TIMManager.getInstance().getConversation(type, peer)
            sendMessage(conversation, imMessage, callback)
        }

        /**
         * Skips MessageBuilder and ElemOption entirely, because the IMMessage builds its own
         * TIMMessage, which is sent with no friend check or read marking.
         */
        fun sendMessage(conv: TIMConversation, imMessage: IMMessage<*>, callback: TIMValueCallBack<TIMMessage>) {
            conv.sendMessage(imMessage.buildTimMsg(), callback)
        }
    }

    /**
     * Fills the same keys the profile senders use, but with other values: SilenceType goes under
     * nickName, silenceTime under headPic and type under msg. It sends with no callback.
     */
    fun sendMessageManager(conversation: TIMConversation, cmd: Int, uid: String, SilenceType: String, silenceTime: String, type: String) {
        MessageBuilder(conversation)
            .addOption(
                ElemOption()
                    .setOption("userAction", cmd)
                    .setOption("userId", uid)
                    .setOption("nickName", SilenceType)
                    .setOption("headPic", silenceTime)
                    .setOption("msg", type))
            .send(null)

    }

    /**
     * The only sender here that gives ElemOption an explicit element type, Custom. It carries just
     * the action code and one parameter string.
     */
    fun sendCustomMessage(conversation: TIMConversation, cmd: Int, actionParam: String, callback: TIMValueCallBack<TIMMessage>) {
        MessageBuilder(conversation)
            .addOption(
                ElemOption(TIMElemType.Custom)
                    .setOption("userAction", cmd)
                    .setOption("actionParam", actionParam))
            .send(callback)
    }
}

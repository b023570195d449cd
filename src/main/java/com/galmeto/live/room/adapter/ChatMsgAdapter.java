/*
 * Binds chat room lines to a row layout. Each line's JSON body is parsed into a MsgModel, and its
 * user action picks which parts of the row are visible. Chat-like lines are built as HTML from
 * badge images, nickname, message, gift and dice parts, parsed with a Glide image getter, given
 * emoji, and then have their image spans swapped for centered ones. The level and LIANG_TAG badges
 * are drawn from inflated views into bitmaps kept in a small cache. The per-line values live in
 * instance fields that every bind overwrites, and a tap on the message reports the sender's user
 * ID to the callback.
 */
package com.galmeto.live.room.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quararen.json.JsonUtil;
import com.quararen.widget.util.CenterAlignImageSpan;
import com.quararen.widget.util.GlideImageGeter;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.MsgModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.widget.SmallUserLevelView;
import com.galmeto.emoji.EmotionHelper;
import com.galmeto.live.R;
import com.galmeto.live.view.CustomImageSpan;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatMsgAdapter extends CommonAdapter<ChatLineModel> {
    /**
     * Both tags appear in the asset paths of the level and LIANG_TAG badge images. applyImageSpans
     * finds those image spans by this text and puts the prebuilt bitmap spans in their place.
     */
    private static final String LEVEL_TAG = "TEM_LEVEL";
    private static final String LIANG_TAG = "TEM_LIANG";
    /**
     * STYLE_WHISPER and STYLE_ACTION select the short form in renderChatLine: colored nickname and
     * message only, with no badges. The values 0 and -1 select the full form.
     */
    private static final int STYLE_WHISPER = 1;
    private static final int STYLE_ACTION = 2;
    private static final int MAX_ITEM_LIMIT = 100;
    /**
     * Once the bitmap cache holds more than MAX_CACHE_SIZE entries, the next insert first removes
     * up to CACHE_TRIM_COUNT of them.
     */
    private static final int MAX_CACHE_SIZE = 10;
    private static final int CACHE_TRIM_COUNT = 5;
    /**
     * Passed to every GlideImageGeter built in renderChatLine.
     */
    private List<String> tagList = new ArrayList<>();
    public int normalTextSize = 14;
    public int largeTextSize = 20;
    /**
     * Applied to both text views on every bind; toggleFontSize flips it between the two sizes
     * above.
     */
    public float currentTextSize = normalTextSize;
    private AdapterCallBack callBack;
    /**
     * Badge bitmaps keyed by a badge-type prefix plus the level or uid, filled and trimmed by
     * cacheBitmap.
     */
    private Map<String, Bitmap> bitmapMap = new HashMap<>();

    public interface AdapterCallBack {
        void onUserClicked(String uid);
    }

    public ChatMsgAdapter(Context context, int layoutId, List<ChatLineModel> datas, AdapterCallBack callBack) {
        super(context, layoutId, datas);
        this.callBack = callBack;
        this.mContext = context;
        // The current user's uid and nickname are read once here, and the name rules in convert
        // compare senders and targets against these stored values.
        myUid = UserInfoManager.INSTANCE.getUserInfo().getUid();
        myNickname = UserInfoManager.INSTANCE.getUserInfo().getNickname();
        tagList.add(LEVEL_TAG);
        tagList.add(LIANG_TAG);
    }

    // 切换字体大小
    public void toggleFontSize(ImageView imageView, RelativeLayout relativeLayout, RelativeLayout relativeLayout2) {
        // Both layouts must sit in a LinearLayout, since their params are cast to
        // LinearLayout.LayoutParams. Large text widens both to the full parent width, and normal
        // text sets them back to 300dp.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        final LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) relativeLayout2.getLayoutParams();
        if (currentTextSize == normalTextSize) {
            currentTextSize = largeTextSize;
            imageView.setImageResource(R.drawable.room_btn_font_small_n);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            currentTextSize = normalTextSize;
            imageView.setImageResource(R.drawable.room_btn_font_big_n);
            params.width = ScreenUtils.dip2px(mContext, 300.0F);
            params1.width = ScreenUtils.dip2px(mContext, 300.0F);
        }
        relativeLayout.setLayoutParams(params);
        relativeLayout2.setLayoutParams(params1);
        // Rebinds every row so that convert applies the new currentTextSize.
        this.notifyDataSetChanged();
    }


    /**
     * These fields hold the values of the line being bound; convert overwrites them on each call
     * before anything is rendered.
     */
    private String uid;
    private String myUid;
    private String myNickname;
    private String giftName;
    private String normalMsg;
    private String giftUrl;
    private String vip2;
    private String guardName;
    private String level;
    private String adorable;
    private String onuse2;
    private String diceNum;
    private String senderId;
    /**
     * Parses the line, fills the shared fields, picks which views are visible by userAction, then
     * builds the text.
     */
    @Override
    protected void convert(final ViewHolder holder, final ChatLineModel chatLine, int position) {

        TextView msgView = holder.getView(R.id.tv_content_msg_img);
        TextView anounce = holder.getView(R.id.strAnnounce);
        // Set on every bind because rows are recycled and the size may have changed since a row
        // was last bound.
        msgView.setTextSize(currentTextSize);
        anounce.setTextSize(currentTextSize);
        String nickName;
        nickName = chatLine.nickName;
        final int userAction = chatLine.userAction;
        String msg = chatLine.msg;
        boolean isMember = chatLine.isMember;
        // A null result leads to the branch below, which takes the text and uid from the
        // ChatLineModel itself.
        MsgModel msgModel = JsonUtil.fromJson(msg, MsgModel.class);
        String vipLevel;
        String whisper_cmd;
        String msgSendToId;
        String whisperToId;
        if(msgModel!=null) {
            this.level = msgModel.level;
            this.normalMsg = msgModel.normal_Msg;
            senderId = chatLine.userId;
            giftName = msgModel.giftName;
            giftUrl = msgModel.giftUrl;
            diceNum = msgModel.diceNum;
            vipLevel = msgModel.vipLevel;
            vip2 = msgModel.vip_2;
            adorable = msgModel.adorable;
            guardName = msgModel.guardName;
            uid = msgModel.uid;
            onuse2 = msgModel.onuse_2;
            isMember = msgModel.isMember;

            // An empty nickname falls back to the sender's user ID.
            nickName = TextUtils.isEmpty(nickName) ? senderId : nickName;
            // In case 260 and the non-whisper path of 279, a non-empty getAtString value turns the
            // name into a phrase saying who spoke to whom.
            msgSendToId = msgModel.getAtString();
            whisper_cmd = msgModel.whisper_cmd;
            whisperToId = msgModel.getWhisperToId();
        } else {
            // A line without a MsgModel body: the fields of the line bound before are cleared, so
            // its text and badges do not show on this line.
            this.level = "";
            this.normalMsg = chatLine.normal_Msg;
            senderId = chatLine.userId;
            giftName = "";
            giftUrl = "";
            diceNum = "0";
            vip2 = "";
            adorable = "";
            guardName = "";
            uid = chatLine.userId;
            onuse2 = "";
            vipLevel = "0";
            whisper_cmd = "";
            msgSendToId = "";
            whisperToId = "";
        }

        switch (userAction) {
            // 微信登录进场
            case 255:
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, true);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, false);

                TextView icon3 = holder.getView(R.id.strAction);
                icon3.setText(Html.fromHtml(
                        String.format(mContext.getString(R.string.wchat_goin), escapeText(nickName))
                ));
                holder.setImageResource(R.id.icon, R.drawable.login_wechat_2);
                break;
            // QQ登录进场
            case 256:
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, true);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, false);

                TextView icon4 = holder.getView(R.id.strAction);
                icon4.setText(Html.fromHtml(
                        String.format(mContext.getString(R.string.qq_goin), escapeText(nickName))
                ));
                holder.setImageResource(R.id.icon, R.drawable.login_qq_2);
                break;
            // 微博登录进场
            case 257:
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, true);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, false);

                TextView icon5 = holder.getView(R.id.strAction);
                icon5.setText(Html.fromHtml(
                        String.format(mContext.getString(R.string.sina_goin), escapeText(nickName))
                ));
                holder.setImageResource(R.id.icon, R.drawable.login_sina_2);
                break;
            // 公告
            case 10:
            // Announcements show normalMsg as plain text in strAnnounce.
            case 13:
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, false);
                holder.setVisible(R.id.strAnnounce, true);
                holder.setVisible(R.id.tv_content_msg_img, false);

                holder.setText(R.id.strAnnounce, normalMsg);
                break;
            // 聊天
            case 260:
                // With no target, whisperStyle stays 0 and the full badge form is used. With a
                // target, a line from A to B seen by C reads 'A对B说'. If C is B it reads 'A对我说',
                // and if C is A it reads '我对B说'.
                int whisperStyle = 0;
                String name = nickName;
                if (!TextUtils.isEmpty(msgSendToId)) {
                    whisperStyle = STYLE_ACTION;
                    if (!msgSendToId.equals("")) {
                        if (myNickname.equals(msgSendToId)) {
                            name = name + "对我说";
                        } else if (myNickname.equals(name)) {
                            name = "我对" + msgSendToId + "说";
                        } else if (!myNickname.equals(msgSendToId) && !myNickname.equals(name)) {
                            name = name + "对" + msgSendToId + "说";
                        }
                    }
                }

                holder.setVisible(R.id.tv_content_msg_img, true);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tipsLayout, false);

                String key = name + ":";
                buildChatLine(vipLevel, holder, msgView, guardName, key, level, normalMsg, vip2, uid, onuse2, false, adorable, whisperStyle, isMember);
                break;
            // Case 265 passes isSystem true, so its message is not HTML-escaped and any markup in
            // it is rendered. Its nickname also gets no colon.
            case 265:
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, false);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, true);

                buildChatLine(vipLevel, holder, msgView, guardName, nickName, level, normalMsg, vip2, uid, onuse2, true, adorable, -1, isMember);
                break;

            // 抓中礼物
            case 275:
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, false);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, true);
                String catchStr = "抓中了";
                renderChatLine(vipLevel, holder, msgView, guardName, nickName, level, catchStr, vip2, uid, onuse2, false, giftName, giftUrl, adorable, 0, -1, isMember);
                break;
            // 骰子礼物
            case 276:
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, false);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, true);
                // diceNum is parsed here. A number outside 1 to 6, or text that is not a number,
                // adds no dice image.
                renderChatLine(vipLevel, holder, msgView, guardName, nickName, level, normalMsg, vip2, uid, onuse2, false, giftName, giftUrl, adorable, parseDiceNum(diceNum), -1, isMember);
                break;

            // 悄悄话
            case 279:
                int whisperStyle1 = 0;
                // For whisper command '1', the line is rendered only when the current user's uid
                // is the whisper target or the sender. For anyone else the message, announcement
                // and tips views are hidden.
                if ("1".equals(whisper_cmd)) {
                    if (msgModel.whisperToId.equals(UserInfoManager.INSTANCE.getUserInfo().getUid()) ||  senderId.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {//只有悄悄话的发送者和接收者可见
                        // When sendToName is present the label is rewritten. The sender sees
                        // '我悄悄对<sendToName>说', and a receiver matched by uid or by nickname sees
                        // '<nickname>悄悄对我说'.
                        if(msgModel.sendToName!=null) {
                            if (!TextUtils.isEmpty(msgSendToId)) {
                                if(myUid.equals(senderId)){
                                    nickName = "我悄悄对"+msgModel.sendToName+"说";
                                }
                                if (myNickname.equals(msgSendToId)) {
                                    nickName = nickName + "悄悄对我说";
                                }
                            }else{
                                if(myUid.equals(whisperToId)){
                                    nickName  = nickName + "悄悄对我说";
                                }else{
                                    nickName = "我悄悄对"+msgModel.sendToName+"说";
                                }
                            }
                        }
                        whisperStyle1 = STYLE_WHISPER;
                        holder.setVisible(R.id.tv_content_msg_img, true);
                        holder.setVisible(R.id.strAnnounce, false);
                        holder.setVisible(R.id.tipsLayout, false);
                        String keyWhisperCmd = nickName + ":";
                        buildChatLine(vipLevel, holder, msgView, guardName, keyWhisperCmd, level, normalMsg, vip2, uid, onuse2, false, adorable, whisperStyle1, isMember);
                    } else {
                        holder.setVisible(R.id.tv_content_msg_img, false);
                        holder.setVisible(R.id.strAnnounce, false);
                        holder.setVisible(R.id.tipsLayout, false);
                    }
                } else {
                    // Any other whisper command is rendered like a case 260 chat line, using the
                    // same name rules.
                    String keyWhisperCmd = nickName;
                    if (!TextUtils.isEmpty(msgSendToId)) {
                        whisperStyle1 = STYLE_ACTION;
                        if (myNickname.equals(msgSendToId)) {
                            keyWhisperCmd = keyWhisperCmd + "对我说";
                        } else if (myNickname.equals(keyWhisperCmd)) {
                            keyWhisperCmd = "我对" + msgSendToId + "说";
                        } else if (!myNickname.equals(msgSendToId) && !myNickname.equals(keyWhisperCmd)) {
                            keyWhisperCmd = keyWhisperCmd + "对" + msgSendToId + "说";
                        }
                    }
                    holder.setVisible(R.id.tv_content_msg_img, true);
                    holder.setVisible(R.id.strAnnounce, false);
                    holder.setVisible(R.id.tipsLayout, false);

                    String whisperKey = keyWhisperCmd + ":";
                    buildChatLine(vipLevel, holder, msgView, guardName, whisperKey, level, normalMsg, vip2, uid, onuse2, false, adorable, whisperStyle1, isMember);
                }
                break;
            // Any other action becomes a full-form line with the nickname unchanged and no colon
            // added.
            default:
                holder.setVisible(R.id.tv_content_msg_img, true);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tipsLayout, false);

                buildChatLine(vipLevel, holder, msgView, guardName, nickName, level, normalMsg, vip2, uid, onuse2, false, adorable, -1, isMember);
                break;
        }

        // The listener is set again on each bind, so a recycled row reports the uid of the line it
        // now shows.
        msgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (callBack != null)
                    callBack.onUserClicked(chatLine.userId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Forwards to renderChatLine with no gift and a dice number of 0.
     */
    private void buildChatLine(String vipLevel, ViewHolder holder, TextView msgView, String guardName, String nickName, String level,
                               String msg, String vip2, String uid, String onuse2, boolean isSystem, String adorable, int whisperStyle, boolean isMember) {
        renderChatLine(vipLevel, holder, msgView, guardName, nickName, level, msg, vip2, uid, onuse2, isSystem, null, null, adorable, 0, whisperStyle, isMember);
    }




    /**
     * Builds the line as HTML in a fixed order: guard name, adorable image, onuse2 image, vip2
     * image, LIANG_TAG badge, member flag, level badge, nickname, message, gift, dice.
     */
    @NonNull
    private void renderChatLine(String vipLevel, ViewHolder holder, TextView msgView, final String guardName, String nickName, String level, final String msg,
                                String vip2, String uid, String onuse2, boolean isSystem, final String giftName, final String giftUrl, String adorable, int diceNum, int whisperStyle, boolean isMember) {
        StringBuilder sb = new StringBuilder();
        String nickText = escapeText(nickName);
        String msgText = isSystem ? msg : escapeText(msg);
        String giftText = escapeText(giftName);
        if (whisperStyle == STYLE_ACTION || whisperStyle == STYLE_WHISPER) {
            sb.append(" <font color='#00FFDC'>");
            sb.append(nickText);
            sb.append("</font>");
            sb.append(" <font color='#FFFFFF'>").append(msgText).append("</font>");
        } else {
            // messages from the server or older clients carry no guard name or adorable flag
            if (!TextUtils.isEmpty(guardName)) {
                // The guard name is escaped, so any markup in it shows as text.
                sb.append(" ").append(escapeText(guardName));
            }
            if ("true".equals(adorable)) {
                sb.append(" <img src='file:///android_asset/level/xingui.png'>");
            }
            if (onuse2 != null && !onuse2.isEmpty()) {
                sb.append(" <img src='").append(escapeText(onuse2)).append("'>");
            }
            // vip2 is skipped when it equals onuse2, so the same image is not added twice.
            if (vip2 != null && !vip2.isEmpty() && !vip2.equals(onuse2)) {
                sb.append(" <img src='").append(escapeText(vip2)).append("' >");
            }

            // A uid of six characters or fewer, such as '123456', gets the LIANG_TAG badge, while
            // '1234567' does not. The same test below decides whether the bitmap span is built.
            if (!TextUtils.isEmpty(uid)) {
                if (uid.length() <= 6) {
                    sb.append(" <img src='file:///android_asset/level/").append(LIANG_TAG).append(".png").append("'>");
                }
            }

            if(isMember){
                sb.append(" <img src='file:///android_asset/level/flag_icon_vip_stage_small.png'>");
            }
            if (!TextUtils.isEmpty(level)) {
                sb.append(" <img src='file:///android_asset/level/").append(LEVEL_TAG).append(".png").append("'>");
            }


            // A vipLevel that is not a number is logged and treated as 0. Above 3, such as '4',
            // the nickname uses #4DE4F6; otherwise it uses #FFE935.
            int vipValue = 0;
            if (!TextUtils.isEmpty(vipLevel)) {
                try {
                    vipValue = Integer.parseInt(vipLevel);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (vipValue > 3) {
                sb.append(" <font color='").append("#4DE4F6").append("'>").append(nickText).append("</font>");
            } else {
                sb.append(" <font color='").append("#FFE935").append("'>").append(nickText).append("</font>");
            }

            // whisperStyle 0 colors the message #ffffff; the -1 passed by the default, 265, 275
            // and 276 cases gives #E9E9E9.
            if (whisperStyle == 0) {
                sb.append(" <font color='").append("#ffffff").append("'>").append(msgText).append("</font>");
            } else {
                sb.append(" <font color='").append("#E9E9E9").append("'>").append(msgText).append("</font>");
            }

            // The gift name and image are added only when giftUrl is non-empty.
            if (giftUrl != null && !giftUrl.isEmpty()) {
                sb.append(" <font color='").append("#ffd800").append("'>").append(giftText).append("</font>");
                sb.append(" <img src='").append(giftUrl).append("'>");
            }
            if(diceNum > 0 && diceNum<7){
                sb.append( " <img src='file:///android_asset/vip/dice").append(String.valueOf(diceNum)).append(".png").append("'>");
            }

        }

        String source = sb.toString();
        CustomImageSpan levelImageSpan = null;
        // Bitmap spans are built only under the same level and uid tests that added their img
        // tags, so each one has a matching image span to replace.
        if(!TextUtils.isEmpty(level)){
            levelImageSpan = createLevelSpan((ViewGroup) holder.getConvertView(), level);
        }
        CustomImageSpan lianghaoImageSpan = null;
        if (!TextUtils.isEmpty(uid)) {
            if (uid.length() <= 6) {
                lianghaoImageSpan = createLiangSpan((ViewGroup) holder.getConvertView(), uid);
            }
        }

        // fromHtml turns each img tag into an ImageSpan whose source is the tag's src, which
        // applyImageSpans reads after the emoji step.
        Spanned span = Html.fromHtml(source, new GlideImageGeter(mContext, msgView, 18, tagList), null);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(span);
        EmotionHelper.replaceEmotions(mContext, stringBuilder);
        applyImageSpans(stringBuilder, levelImageSpan,lianghaoImageSpan);
        msgView.setText(stringBuilder);
    }


    //替换下这几个标签为CustomImageSpan 固定住图片宽， 不随字体变化而变化
    private void applyImageSpans(SpannableStringBuilder stringBuilder, CustomImageSpan levelImageSpan, CustomImageSpan lianghaoImageSpan) {
        // Each ImageSpan is replaced over the same range. Sources containing LEVEL_TAG or
        // LIANG_TAG get the prebuilt bitmap spans, and all others get a CenterAlignImageSpan
        // around the same drawable. Clickable spans over that range are removed first.
        ImageSpan[] spans = stringBuilder.getSpans(0, stringBuilder.length(), ImageSpan.class);
        for (ImageSpan imageSpan : spans) {
            Drawable d = imageSpan.getDrawable();
            CenterAlignImageSpan newSpan = new CenterAlignImageSpan(d, ImageSpan.ALIGN_BASELINE);
            int start = stringBuilder.getSpanStart(imageSpan);
            int end = stringBuilder.getSpanEnd(imageSpan);

            ClickableSpan[] spans1 = stringBuilder.getSpans(start, end, ClickableSpan.class);
            if (spans1 != null && spans1.length != 0) {
                for (ClickableSpan span : spans1) {
                    stringBuilder.removeSpan(span);
                }
            }

            if(imageSpan.getSource()!=null && imageSpan.getSource().contains(LEVEL_TAG)){
                stringBuilder.setSpan(levelImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(imageSpan.getSource()!=null && imageSpan.getSource().contains(LIANG_TAG)){
                stringBuilder.setSpan(lianghaoImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                stringBuilder.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The start and end were read while the old span was still attached, so it is removed
            // only after the new span is set.
            stringBuilder.removeSpan(imageSpan);
        }
    }


    private CustomImageSpan createLevelSpan(ViewGroup viewGroup, String level) {

        // One bitmap is cached for each level value, and a new span wraps it on each call.
        String cacheKey = "getTreasureImg" + level;
        Bitmap levelImg = getCachedBitmap(cacheKey);
        if (levelImg == null) {
            SmallUserLevelView levelView = (SmallUserLevelView) LayoutInflater.from(mContext).inflate(R.layout.view_small_level, viewGroup, false);
            // The limit (1 << 30) - 1 is the largest size a MeasureSpec can hold, so with AT_MOST
            // the view takes its wrap size.
            levelView.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
            levelView.setLevel(level);
            // viewToBitmap measures again after setLevel, so the bitmap fits the level content.
            levelImg = viewToBitmap(levelView);
            cacheBitmap(cacheKey, levelImg);
        }

        return new CustomImageSpan(mContext, levelImg, CustomImageSpan.ALIGN_CENTER);
    }

    private CustomImageSpan createLiangSpan(ViewGroup viewGroup, String id) {
        // Keyed by the full uid, so each distinct uid gets its own bitmap.
        String cacheKey = "getLiangImg" + id;
        Bitmap img = getCachedBitmap(cacheKey);
        if (img == null) {
            View levelView = LayoutInflater.from(mContext).inflate(R.layout.layout_liang_hao, viewGroup, false);
            levelView.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
            TextView idView = (TextView) levelView.findViewById(R.id.tvId);
            idView.setText(id);
            img = viewToBitmap(levelView);
            cacheBitmap(cacheKey, img);
        }

        return new CustomImageSpan(mContext, img, CustomImageSpan.ALIGN_CENTER);
    }

    private Bitmap getCachedBitmap(String key) {
        return bitmapMap.get(key);
    }

    private static String escapeText(String text) {
        // htmlEncode escapes characters such as < and &, so a nickname like '<b>x</b>' shows
        // literally after fromHtml; null stays null.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private static int parseDiceNum(String value) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so null or
            // non-numeric input returns 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    private void cacheBitmap(String key, Bitmap bitmap) {
        // Trimming starts only when the map holds more than 10 entries. At 11 entries the loop
        // removes 5 in HashMap iteration order, which is not oldest first, and the put then brings
        // the map to 7.
        if (bitmapMap.size() > MAX_CACHE_SIZE) {
            int i = 0;
            Iterator<Map.Entry<String, Bitmap>> iterator = bitmapMap.entrySet().iterator();
            while (iterator.hasNext()){
                i++;
                if (i > CACHE_TRIM_COUNT) {
                    break;
                }
                Map.Entry<String, Bitmap> entry = iterator.next();
                iterator.remove();
            }
        }
        bitmapMap.put(key, bitmap);
    }

    /**
     * 将View转换为Bitmap
     */
    private Bitmap viewToBitmap(View view) {
        // The view is measured and laid out at its wrap size, and its drawing cache is returned as
        // the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
}

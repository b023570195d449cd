/*
 * Wraps the single text element of an IM message. A received message goes through the superclass
 * constructor and parseIMMessage, which copies out the text and decides plainText with
 * isPlainText. The text constructors instead build a new text element and add it to timMessage,
 * which buildTimMsg returns for sending. isPlainText marks text as not plain when it parses as a
 * JSON object carrying the expected keys.
 */
package com.galmeto.im.msg;

import android.text.TextUtils;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 文本
 */
public class TextMessage extends IMMessage {
    /**
     * 文本内容
     */
    private String text;
    /**
     * 是否为普通聊天信息
     */
    private boolean plainText = false;


    public TextMessage(TIMMessage message) {
        super(message);
    }

    @Override
    protected void parseIMMessage(TIMElem timElem) {
        // The cast assumes the element passed in is a text element; any other element type throws
        // ClassCastException here.
        parseText((TIMTextElem) timElem);
    }

    public TextMessage(String text, boolean plainText) {
        this.text = text;
        this.plainText = plainText;
        timElem = new TIMTextElem();
        ((TIMTextElem) timElem).setText(text);
        timMessage.addElement(timElem);
    }

    public TextMessage(String text) {
        this(text, true);
    }

    protected void parseText(TIMTextElem textElem) {
        text = textElem.getText();
        plainText = isPlainText(text);
    }

    @Override
    public void save() {

    }

    @Override
    public String getConvShowContent() {
        return text;
    }

    public String getText() {
        return text;
    }

    public boolean getPlainText() {
        return plainText;
    }

    /**
     * Null or empty text is not plain. A JSON object with a string "uid", or with an int
     * "userAction" and string "userId", "nickName" and "param", is not plain either. Anything
     * failing both checks is plain: "hello" fails the JSONObject cast twice and returns true,
     * while {"uid":"5"} returns false at the first check.
     */
    public static boolean isPlainText(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            JSONTokener tokener = new JSONTokener(text);
            JSONObject object = (JSONObject) tokener.nextValue();
            String userId = (String) object.get("uid");
            return false;
        } catch (Exception e) {
            try {
                JSONTokener tokener = new JSONTokener(text);
                JSONObject object = (JSONObject) tokener.nextValue();
                // An integral JSON number such as 3 comes back as a boxed Integer and unboxes
                // here; a value like 3.5 fails the cast, so the text counts as plain.
                int userAction = (int) (object.get("userAction"));
                String userId = (String) object.get("userId");
                String nickName = (String) object.get("nickName");
                String param = (String) object.get("param");
            } catch (Exception e2) {
                return true;
            }

        }
        return false;
    }

    @Override
    public TIMMessage buildTimMsg() {
        return timMessage;
    }
}

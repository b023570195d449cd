package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * A sent guild red envelope: the answer of the send request, handed back by the send screen
 * ("RedEnvelopesSendResult") and carried to the guild group by RedEnvelopesMessage. groupId and
 * redId name it in the receivers-list request.
 */
public class RedEnvelopesInfo implements Serializable {
    public String redId;
    public String groupId;
    public String totalMoney;
    public String totalNum;
    public String sendWord;
}

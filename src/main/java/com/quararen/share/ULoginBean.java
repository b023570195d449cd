/*
 * Holds account data that a platform SDK reports as a string map, copied into fields by setData.
 * The name, avatar and sex can be overwritten afterwards through their setters.
 */
package com.quararen.share;

import java.util.Map;

/**
 * A platform account: its ids and token from authorization, its name, avatar and sex from the profile.
 */
public class ULoginBean {
    private String uid;
    private String openid;
    private String unionid;
    private String token;
    private String name;
    private String headimgurl;
    private String sex;

    /**
     * Reads the key/value map the platform SDK reports.
     */
    public void setData(Map<String, String> data) {
        // Every field is overwritten, so a key missing from data resets its field to null. data
        // itself must not be null.
        uid = data.get("uid");
        openid = data.get("openid");
        unionid = data.get("unionid");
        // accessToken wins whenever the key is present, even with a null value; otherwise
        // access_token is used. For example, a map holding only access_token=abc gives the token
        // abc.
        token = data.containsKey("accessToken") ? data.get("accessToken") : data.get("access_token");
        name = data.get("name");
        // The avatar comes from the iconurl key and the sex from the gender key.
        headimgurl = data.get("iconurl");
        sex = data.get("gender");
    }

    public String getUid() {
        return uid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}

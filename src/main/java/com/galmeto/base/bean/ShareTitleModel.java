package com.galmeto.base.bean;

/**
 * The title and text a shared room is sent with.
 */
public class ShareTitleModel {
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}

package com.galmeto.base.bean;

/**
 * The latest app version: its code, the APK's address and what changed.
 */
public class UpDataModel {
    private String code;
    private String url;
    private String destxt;

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getDestxt() {
        return destxt;
    }
}

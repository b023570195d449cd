package com.galmeto.base.bean;

/**
 * The stream service's answer to a PK mix request: code 0 is success.
 */
public class MixpkstreamBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

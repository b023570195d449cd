package com.galmeto.base.bean;

/**
 * The hosts that the config host hands out, and the backend's first-charge switch.
 */
public class HostConfig {
    private String api;
    private String web;
    private String socket;
    private String staticHost;
    private boolean isXBCharge;

    public String getApi() {
        return api;
    }

    public String getWeb() {
        return web;
    }

    public String getSocket() {
        return socket;
    }

    public String getStaticHost() {
        return staticHost;
    }

    public boolean isXBCharge() {
        return isXBCharge;
    }
}

package com.galmeto.base.bean;

/**
 * The hosts that the config host hands out.
 */
public class HostConfig {
    private String api;
    private String web;
    private String socket;
    private String staticHost;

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
}

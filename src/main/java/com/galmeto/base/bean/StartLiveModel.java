package com.galmeto.base.bean;

import java.util.List;

/**
 * The answer to starting a live: the anchor's marks and badges, and the room's play addresses.
 */
public class StartLiveModel {
    private String xanchor;
    private String guardtag;
    private String vip_level;
    private List<String> steamurl;
    private String onimg;
    private String adorable;

    public String getXanchor() {
        return xanchor;
    }

    public String getGuardtag() {
        return guardtag;
    }

    public String getVip_level() {
        return vip_level;
    }

    public List<String> getSteamurl() {
        return steamurl;
    }

    public String getOnimg() {
        return onimg;
    }

    public String getAdorable() {
        return adorable;
    }
}

package com.galmeto.base.bean;

/**
 * A user near by: a live-list item whose anchor may or may not be live (online_live 1 when live).
 */
public class NearbyModel extends LiveModel {
    private int online_live;

    public int getOnline_live() {
        return online_live;
    }
}

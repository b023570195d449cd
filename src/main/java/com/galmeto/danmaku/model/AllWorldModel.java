package com.galmeto.danmaku.model;

/**
 * A world notice of a big gift, a rocket or a lucky win: who (nickname) sent what (contents.grab) worth
 * how much (contents.price) to which anchor (contents.anchor), or the multiple won (contents.mutil);
 * SMPushMessage is the ready text of a small-gift notice.
 */
public class AllWorldModel {
    private String nickname;
    private ContentsBean contents;
    private String SMPushMessage;

    public String getNickname() {
        return nickname;
    }

    public ContentsBean getContents() {
        return contents;
    }

    public String getSMPushMessage() {
        return SMPushMessage;
    }

    public static class ContentsBean {
        private String anchor;
        private String grab;
        private String price;
        private String mutil;

        public String getAnchor() {
            return anchor;
        }

        public String getGrab() {
            return grab;
        }

        public String getPrice() {
            return price;
        }

        public String getMutil() {
            return mutil;
        }
    }
}

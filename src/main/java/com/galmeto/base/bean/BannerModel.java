package com.galmeto.base.bean;

/**
 * A banner of the room: its picture, the page it opens, a title, and a flag the page is opened with.
 */
public class BannerModel {
    private String img;
    private String href;
    private String title;
    private String flag;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}

package com.galmeto.base.bean;

/**
 * A banner: its image, title, the page it opens and a flag telling what kind of page that is.
 */
public class BannerModel {
    private String img;
    private String title;
    private String href;
    private String flag;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}

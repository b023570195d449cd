/*
 * Holds what a share should carry: the target platform, either a web link with description and
 * thumbnail or data with an optional image, plus a title, text, an image resource id and an
 * interceptor. The setters for the main fields return the entity so calls can be chained.
 */
package com.quararen.share;

import android.text.TextUtils;

public class UShareEntity {
    private Platform platform;
    private Object data;

    private String description;
    private String thumbUrl;
    private String url;

    private Object image;
    private String title;

    private int imageResId;
    private String text;

    private UShareInterceptor interceptor;


    public UShareEntity(Platform platform) {
        this.platform = platform;
    }

    /**
     * UShareProcessor shares the data object as image content when no url is set.
     */
    public UShareEntity(Platform platform, Object data) {

        this.platform = platform;
        this.data = data;
    }

    /**
     * 构造web分享的实体
     *
     * @param platform    平台
     * @param url         分享的link
     * @param description 描述
     * @param thumbUrl
     */
    public UShareEntity(Platform platform, String url, String description, String thumbUrl) {
        this.platform = platform;
        this.url = url;
        this.description = description;
        this.thumbUrl = thumbUrl;
    }

    public Platform getPlatform() {
        return platform;
    }

    public Object getData() {
        return data;
    }

    public UShareEntity setData(Object data) {
        this.data = data;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public UShareEntity setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public UShareEntity setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public UShareEntity setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Object getImage() {
        return image;
    }

    public UShareEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public UShareEntity setImage(Object image) {
        this.image = image;
        return this;
    }

    public UShareInterceptor getInterceptor() {
        return interceptor;
    }

    public UShareEntity setInterceptor(UShareInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }


    /**
     * Unlike the other setters, setText and setImageResId return nothing, so they cannot be
     * chained.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }


    /**
     * Picks the first available image source: image, then non-empty text, then a non-zero resource
     * id, otherwise null. For example, with image null, text "" and imageResId 7, it returns
     * Integer 7. UShareImp treats a String result as an image source.
     */
    public Object resolveImage() {
        if (image != null)
            return image;
        if (!TextUtils.isEmpty(text))
            return text;
        if (imageResId != 0)
            return imageResId;
        return null;
    }
}

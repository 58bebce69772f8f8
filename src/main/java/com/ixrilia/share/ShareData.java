/*
 * Carries the title, text, image and link of one share. ShareUtils copies title, text and url into
 * every share it builds, and img only for image and image-with-text shares.
 */
package com.ixrilia.share;

public class ShareData {
    private String title;
    private String text;
    private String img;
    private String url;
    /**
     * type has no setter, so it stays 0 unless it is assigned inside the class.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }
}

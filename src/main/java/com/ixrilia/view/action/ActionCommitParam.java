/*
 * Plain holder of an aid, slogan, intro, description and document and image paths. Each field has
 * a getter and setter with no checks or defaults, so an unset field reads null.
 */
package com.ixrilia.view.action;

public class ActionCommitParam {
    /**
     * aid is an Integer, so it stays null rather than 0 until it is set.
     */
    private Integer aid;
    private String slogan;
    private String intro;
    private String desc;
    private String doc_path;
    private String img_path;

    public Integer getAid() {
        return aid;
    }

    public void setAid(Integer aid) {
        this.aid = aid;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDoc_path() {
        return doc_path;
    }

    public void setDoc_path(String doc_path) {
        this.doc_path = doc_path;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }
}

/*
 * Reply record that combines the reply itself with its post's title, time and link, and with the
 * replier's name, avatar, sex and level. It is not Serializable.
 */
package com.ixrilia.model;

public class PostReply {
    private Integer id;
    private Integer postsId;
    private Integer posterId;
    private Integer postsUserId;
    private String content;
    private String posts_title;
    private String posts_create_time;
    private String detailUrl;
    private String user_name;
    private String head_img;
    /**
     * sex is a primitive int, so an absent value reads as 0, while level is a boxed Integer that
     * stays null.
     */
    private int sex;
    private Integer level;
    private String level_name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPostsId() {
        return postsId;
    }

    public void setPostsId(Integer postsId) {
        this.postsId = postsId;
    }

    public Integer getPosterId() {
        return posterId;
    }

    public void setPosterId(Integer posterId) {
        this.posterId = posterId;
    }

    /**
     * postsUserId, content, posts_title, posts_create_time, user_name and level_name have getters
     * only, so they are filled by deserialization rather than by app code.
     */
    public Integer getPostsUserId() {
        return postsUserId;
    }

    public String getContent() {
        return content;
    }

    public String getPosts_title() {
        return posts_title;
    }

    public String getPosts_create_time() {
        return posts_create_time;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getLevel_name() {
        return level_name;
    }
}

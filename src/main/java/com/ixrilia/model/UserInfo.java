/*
 * Holds one user's profile: id, username, nickname, avatar, sex, level with its name and count,
 * and praise, post and share counts. Only nickname and head have setters, so the other private
 * fields can be filled only from inside the class or by reflection.
 */
package com.ixrilia.model;

public class UserInfo {
    private Integer id;
    private String username;
    private String nick_name;
    private String head;
    /**
     * sex is a primitive int, so it reads 0 when never assigned, while the Integer fields read
     * null.
     */
    private int sex;
    private Integer level;
    private String level_name;
    private Integer level_count;
    private Integer praise;
    private Integer posts_num;
    private Integer share_count;
    /**
     * Unlike the other fields, code is public, so it can be written directly as well as read
     * through getCode.
     */
    public String code;

    public Integer getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getSex() {
        return sex;
    }

    public Integer getLevel() {
        return level;
    }

    public String getLevel_name() {
        return level_name;
    }

    public Integer getLevel_count() {
        return level_count;
    }

    public Integer getPraise() {
        return praise;
    }

    public Integer getPosts_num() {
        return posts_num;
    }

    public Integer getShare_count() {
        return share_count;
    }

    public String getCode() {
        return code;
    }
}

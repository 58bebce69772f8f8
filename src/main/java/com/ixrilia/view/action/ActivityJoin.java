/*
 * Serializable record with an id, an a_id, rank, slogan, intro, commend count, detail URL, level
 * with its name, sex, nickname, head, an is_vote flag and an activity name. It can be written by
 * Java serialization. Only id, detailUrl and activityName have setters, so the rest can be filled
 * only from inside the class or by reflection.
 */
package com.ixrilia.view.action;

import java.io.Serializable;

public class ActivityJoin implements Serializable {
    private Integer id;
    private Integer a_id;
    /**
     * rank, commend and is_vote are primitives, so when unfilled they read 0, 0 and false, while
     * the Integer and String fields read null.
     */
    private int rank;
    private String slogan;
    private String intro;
    private int commend;
    private String detailUrl;
    private Integer level;
    private String level_name;
    private Integer sex;
    private String nick_name;
    private String head;
    private boolean is_vote;
    private String activityName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getA_id() {
        return a_id;
    }

    public int getRank() {
        return rank;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getIntro() {
        return intro;
    }

    public int getCommend() {
        return commend;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public Integer getLevel() {
        return level;
    }

    public String getLevel_name() {
        return level_name;
    }

    public Integer getSex() {
        return sex;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead() {
        return head;
    }

    public boolean getIs_vote() {
        return is_vote;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}

/*
 * Serializable record of one education entry, with plain text fields for the dates, school, major
 * and description. getTime builds the combined period text.
 */
package com.ixrilia.model;

import java.io.Serializable;

public class Education implements Serializable {
    /**
     * Dates are kept as the raw text of the date labels and are never parsed here.
     */
    private String start_time;
    private String end_time;
    private String school_name;
    private String major_name;
    private String content;

    /**
     * Formatting is delegated to WorkExstate.time, so education and work entries show their
     * periods the same way.
     */
    public String getTime() {
        return WorkExstate.time(start_time, end_time);
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getMajor_name() {
        return major_name;
    }

    public void setMajor_name(String major_name) {
        this.major_name = major_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

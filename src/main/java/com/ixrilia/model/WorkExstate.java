/*
 * Holds one work-experience entry as six strings: start and end times, name, content, company name
 * and work type. It implements Serializable so Java serialization can write it, and getTime joins
 * the two times into one range string.
 */
package com.ixrilia.model;

import java.io.Serializable;

public class WorkExstate implements Serializable {
    private String start_time;
    private String end_time;
    private String name;
    private String content;
    private String company_name;
    private String work_type;

    /**
     * Joins the two values with a spaced dash, e.g. "A" and "B" give "A - B"; a null side appears
     * as the text "null".
     */
    static String time(String start, String end) {
        return start + " - " + end;
    }

    /**
     * Built fresh on each call from the current start and end times, so a setter call shows up at
     * once; no combined value is stored.
     */
    public String getTime() {
        return time(start_time, end_time);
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getWork_type() {
        return work_type;
    }

    public void setWork_type(String work_type) {
        this.work_type = work_type;
    }
}

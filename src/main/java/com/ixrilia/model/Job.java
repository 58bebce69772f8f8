/*
 * Serializable job listing, so a Job can be passed whole in an Intent. Most fields are boxed
 * types, so a missing value stays null, and callers must check before unboxing id, istop, isComm
 * or the other boxed fields.
 */
package com.ixrilia.model;

import java.io.Serializable;

public class Job implements Serializable {
    private Integer id;
    private String jobName;
    private String work_type;
    private String salary;
    private String company_name;
    private Integer company_id;
    private String logo;
    /**
     * Boolean rather than boolean: an absent value stays null, and using it directly in a
     * condition throws on unboxing.
     */
    private Boolean istop;
    private String address;
    private String experience;
    private Boolean isComm;
    private String commission;
    private String detailUrl;
    private Integer jobType;
    private String posts_time;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    /**
     * work_type, salary, address, experience, commission, jobType and posts_time have getters
     * only, so they are filled by deserialization, not by app code.
     */
    public String getWork_type() {
        return work_type;
    }

    public String getSalary() {
        return salary;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public Integer getCompany_id() {
        return company_id;
    }

    public void setCompany_id(Integer company_id) {
        this.company_id = company_id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Boolean getIstop() {
        return istop;
    }

    public String getAddress() {
        return address;
    }

    public String getExperience() {
        return experience;
    }

    public Boolean getIsComm() {
        return isComm;
    }

    public void setIsComm(Boolean isComm) {
        this.isComm = isComm;
    }

    public String getCommission() {
        return commission;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public Integer getJobType() {
        return jobType;
    }

    public String getPosts_time() {
        return posts_time;
    }
}

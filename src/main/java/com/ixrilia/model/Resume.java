/*
 * Résumé data as one flat record: personal details, work preferences and a self evaluation. Work
 * and education history are kept as strings in work_exstate and ed_exstate rather than as lists of
 * entries. It holds no logic and is not Serializable, and every field except status has both a
 * getter and a setter.
 */
package com.ixrilia.model;

public class Resume {
    private String real_name;
    /**
     * sex, status and work_nature are boxed Integers, so a missing value stays null rather than 0,
     * and unboxing one without a check throws.
     */
    private Integer sex;
    private String birthday;
    private String area;
    private String work_area;
    private String work_year;
    /**
     * status has no setter, so it can only arrive through deserialization or reflection.
     */
    private Integer status;
    /**
     * Each history is stored as a single string; nothing here parses it, so its format is set
     * entirely by the code that writes it.
     */
    private String work_exstate;
    private String ed_exstate;
    private String work_job;
    private Integer work_nature;
    private String education;
    private String self_evaluation;
    /**
     * Salary is a boxed Float, so it is null when absent, and it cannot hold every decimal value
     * exactly.
     */
    private Float work_salary;
    private String work_trade;
    private String phone;

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getWork_area() {
        return work_area;
    }

    public void setWork_area(String work_area) {
        this.work_area = work_area;
    }

    public String getWork_year() {
        return work_year;
    }

    public void setWork_year(String work_year) {
        this.work_year = work_year;
    }

    public Integer getStatus() {
        return status;
    }

    public String getWork_exstate() {
        return work_exstate;
    }

    public void setWork_exstate(String work_exstate) {
        this.work_exstate = work_exstate;
    }

    public String getEd_exstate() {
        return ed_exstate;
    }

    public void setEd_exstate(String ed_exstate) {
        this.ed_exstate = ed_exstate;
    }

    public String getWork_job() {
        return work_job;
    }

    public void setWork_job(String work_job) {
        this.work_job = work_job;
    }

    public Integer getWork_nature() {
        return work_nature;
    }

    public void setWork_nature(Integer work_nature) {
        this.work_nature = work_nature;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getSelf_evaluation() {
        return self_evaluation;
    }

    public void setSelf_evaluation(String self_evaluation) {
        this.self_evaluation = self_evaluation;
    }

    public Float getWork_salary() {
        return work_salary;
    }

    public void setWork_salary(Float work_salary) {
        this.work_salary = work_salary;
    }

    public String getWork_trade() {
        return work_trade;
    }

    public void setWork_trade(String work_trade) {
        this.work_trade = work_trade;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

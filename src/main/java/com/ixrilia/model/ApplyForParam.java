/*
 * Serializable holder for a job posting's fields: salary, detail link, company id and name, job
 * name, address, experience, top flag and top time, work type, province and city, and a head
 * value. Accessor casing varies (getcompany_name, getistop, getjobName, getaddress,
 * getexperience), so callers and any name-based mapping must use these exact spellings. The
 * numeric fields are boxed, so unset values stay null. Paging fields from MyHttpRequestParam are
 * not serialized because that class is not Serializable; they reset to 20 and 0 on
 * deserialization.
 */
package com.ixrilia.model;

import java.io.Serializable;

public class ApplyForParam extends MyHttpRequestParam implements Serializable{
	private String salary;
	private String detailUrl;
	private String commission;
	private Integer company_id;
	private String jobName;
	private String address;
	private String experience;
	private Integer istop;
	private Integer id;
	private Integer isComm;
	private Integer city;
	private String work_type;
	private String top_time;
	private Integer province;
	private String company_name;
	private String logo;
	private String head;
	


	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getcompany_name() {
		return company_name;
	}

	public void setcompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getTop_time() {
		return top_time;
	}

	public void setTop_time(String top_time) {
		this.top_time = top_time;
	}

	public String getWork_type() {
		return work_type;
	}

	public void setWork_type(String work_type) {
		this.work_type = work_type;
	}

	public String getDetailUrl() {
		return detailUrl;
	}
	
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public Integer getCity() {
		return city;
	}

	public void setCity(Integer city) {
		this.city = city;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getistop() {
		return istop;
	}

	public void setistop(Integer istop) {
		this.istop = istop;
	}

	/**
	 * Backs the company_id field, though the accessor name is camel-cased.
	 */
	public Integer getCompanyId() {
		return company_id;
	}

	public void setCompanyId(Integer company_id) {
		this.company_id = company_id;
	}

	public String getjobName() {
		return jobName;
	}

	public void setjobName(String jobName) {
		this.jobName = jobName;
	}

	public String getaddress() {
		return address;
	}

	public void setaddress(String address) {
		this.address = address;
	}

	public String getexperience() {
		return experience;
	}

	public void setexperience(String experience) {
		this.experience = experience;
	}

	public Integer getProvince() {
		return province;
	}

	public void setProvince(Integer province) {
		this.province = province;
	}
	
}

/*
 * Serializable holder for an advertisement's fields: id, type, related job and company, detail
 * link, image source and an a_name/a_id pair. Its numbers are boxed Integers, so unset values stay
 * null. Because MyHttpRequestParam is not Serializable, page size and offset are not written out;
 * after deserialization they return to 20 and 0.
 */
package com.ixrilia.model;

import java.io.Serializable;

public class AdRequestParam extends MyHttpRequestParam implements Serializable{
	
	private Integer id;
	private Integer adv_type;
	private Integer job_id;
	private String detail_url;
	private Integer company_id;
	private String img_src;
	private String a_name;
	private Integer a_id;
	public void setA_name(String a_name) {
		this.a_name = a_name;
	}
	
	public String getA_name() {
		return a_name;
	}
	public Integer getA_id() {
		return a_id;
	}
	public void setA_id(Integer a_id) {
		this.a_id = a_id;
	}
	
	
	public String getDetail_url() {
		return detail_url;
	}
	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}
	public Integer getCompany_id() {
		return company_id;
	}
	public void setCompany_id(Integer company_id) {
		this.company_id = company_id;
	}
	
	/**
	 * Reads and writes the same detail_url field as getDetail_url/setDetail_url, so either pair
	 * sees the other's writes.
	 */
	public String getDetailUrl() {
		return detail_url;
	}
	public void setDetailUrl(String detail_url) {
		this.detail_url = detail_url;
	}
	public Integer getAdv_type() {
		return adv_type;
	}
	public void setAdv_type(Integer adv_type) {
		this.adv_type = adv_type;
	}
	public Integer getJob_id() {
		return job_id;
	}
	public void setJob_id(Integer job_id) {
		this.job_id = job_id;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getImg_src() {
		return img_src;
	}
	public void setImg_src(String img_src) {
		this.img_src = img_src;
	}
}

/*
 * Serializable description of one activity: id, status, name, cover, host and content, the start
 * and end times of the activity and of registration, merged time strings, a detail URL and a join
 * flag. ActionParticipateAct receives it through the "action_par" intent extra and uses its id as
 * aid, and ActionResultParam carries a list of them. The accessors only read and write the fields.
 */
package com.ixrilia.view.action;

import java.io.Serializable;

public class Activities  implements Serializable{

	/**
	 * Must be set before participating, because ActionParticipateAct unboxes it into an int aid.
	 */
	Integer id;
	Integer status;
	String name;
	String cover;
	String host_name;
	String content;
	//活动有效时间起始
	long ac_start_time;
	//活动有效时间截止
	long ac_end_time;
	//报名起止时间
	long re_start_time;
	long re_end_time;
	
	String mergeAcTime; 
	String mergeReTime;
	String detailUrl;
	/**
	 * Starts at 0 rather than null, unlike the other Integer fields.
	 */
	Integer is_join = 0;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getHost_name() {
		return host_name;
	}
	public void setHost_name(String host_name) {
		this.host_name = host_name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getAc_start_time() {
		return ac_start_time;
	}
	public void setAc_start_time(long ac_start_time) {
		this.ac_start_time = ac_start_time;
	}
	public long getAc_end_time() {
		return ac_end_time;
	}
	public void setAc_end_time(long ac_end_time) {
		this.ac_end_time = ac_end_time;
	}
	public long getRe_start_time() {
		return re_start_time;
	}
	public void setRe_start_time(long re_start_time) {
		this.re_start_time = re_start_time;
	}
	public long getRe_end_time() {
		return re_end_time;
	}
	public void setRe_end_time(long re_end_time) {
		this.re_end_time = re_end_time;
	}
	public String getMergeAcTime() {
		return mergeAcTime;
	}
	public void setMergeAcTime(String mergeAcTime) {
		this.mergeAcTime = mergeAcTime;
	}
	public String getMergeReTime() {
		return mergeReTime;
	}
	public void setMergeReTime(String mergeReTime) {
		this.mergeReTime = mergeReTime;
	}
	public String getDetailUrl() {
		return detailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	public Integer getIs_join() {
		return is_join;
	}
	public void setIs_join(Integer is_join) {
		this.is_join = is_join;
	}
	
}

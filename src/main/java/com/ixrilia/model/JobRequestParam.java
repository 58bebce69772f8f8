/*
 * Job search filters as public fields, strings empty and numbers zero by default.
 */
package com.ixrilia.model;

public class JobRequestParam extends MyHttpRequestParam {
	//招聘job请求参数
	public String search_key = "";
	public String work_type = "";
	public String salary = "";
	public Integer province = 0;
	public Integer city = 0;
	public Integer isComm = 0;
}

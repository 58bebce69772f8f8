/*
 * Response model that carries a list of GetResumeProvinceListParam entries as data, alongside the
 * inherited status, errors and message.
 */
package com.ixrilia.services.RequestModel;

import com.ixrilia.model.GetResumeProvinceListParam;

import java.util.List;

public class ResumeProvinceData extends RequestResult {

	private List<GetResumeProvinceListParam> data;

	public List<GetResumeProvinceListParam> getData() {
		return data;
	}

	public void setData(List<GetResumeProvinceListParam> data) {
		this.data = data;
	}
}

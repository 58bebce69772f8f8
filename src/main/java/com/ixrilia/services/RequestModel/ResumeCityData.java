/*
 * Response model that carries a list of GetResumeCityListParam entries as data, alongside the
 * inherited status, errors and message.
 */
package com.ixrilia.services.RequestModel;

import com.ixrilia.model.GetResumeCityListParam;

import java.util.List;

public class ResumeCityData extends RequestResult {
	
	private List<GetResumeCityListParam> data;

	public List<GetResumeCityListParam> getData() {
		return data;
	}

	public void setData(List<GetResumeCityListParam> data) {
		this.data = data;
	}
	
}

/*
 * Response model that pairs the inherited status, errors and message with a list of ApplyForParam
 * entries as data.
 */
package com.ixrilia.services.RequestModel;

import com.ixrilia.model.ApplyForParam;

import java.util.List;

public class ApplyList2ResultParam extends RequestResult {

	private List<ApplyForParam> data;

	public List<ApplyForParam> getData() {
		return data;
	}

	public void setData(List<ApplyForParam> data) {
		this.data = data;
	}

}

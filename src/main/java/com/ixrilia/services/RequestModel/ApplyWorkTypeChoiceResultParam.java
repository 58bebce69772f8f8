/*
 * Response model whose data is a list of ApplyWorkTypeChoiceParam entries, on top of the shared
 * status, errors and message fields.
 */
package com.ixrilia.services.RequestModel;

import com.ixrilia.model.ApplyWorkTypeChoiceParam;

import java.util.List;

public class ApplyWorkTypeChoiceResultParam extends RequestResult {
	
	private List<ApplyWorkTypeChoiceParam> data;

	public List<ApplyWorkTypeChoiceParam> getData() {
		return data;
	}

	public void setData(List<ApplyWorkTypeChoiceParam> data) {
		this.data = data;
	}

}

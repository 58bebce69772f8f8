/*
 * Response model whose data is a list of ApplySalaryChoiceParam entries, on top of the shared
 * status, errors and message fields.
 */
package com.ixrilia.services.RequestModel;

import com.ixrilia.model.ApplySalaryChoiceParam;

import java.util.List;

public class ApplySalaryChoiceResultParam extends RequestResult {

	private List<ApplySalaryChoiceParam> data;

	public List<ApplySalaryChoiceParam> getData() {
		return data;
	}

	public void setData(List<ApplySalaryChoiceParam> data) {
		this.data = data;
	}

}

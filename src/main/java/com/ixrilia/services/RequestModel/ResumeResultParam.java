/*
 * Response model that carries a single Resume object as data, alongside the shared status, errors
 * and message.
 */
package com.ixrilia.services.RequestModel;

import com.ixrilia.model.Resume;

public class ResumeResultParam extends RequestResult {

	/*
	 * 简历信息
	 */
	private Resume data;

	public Resume getData() {
		return data;
	}

	public void setData(Resume data) {
		this.data = data;
	}

}

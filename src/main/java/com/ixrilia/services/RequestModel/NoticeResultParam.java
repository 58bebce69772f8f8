/*
 * Response model that carries a list of Notices as data, alongside the inherited status, errors
 * and message.
 */
package com.ixrilia.services.RequestModel;

import com.ixrilia.model.Notices;

import java.util.List;

public class NoticeResultParam extends RequestResult {

	private List<Notices> data;

	public List<Notices> getData() {
		return data;
	}

	public void setData(List<Notices> data) {
		this.data = data;
	}

}

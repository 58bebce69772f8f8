/*
 * Response model that carries a list of AdRequestParam entries as data, alongside the inherited
 * status, errors and message.
 */
package com.ixrilia.services.RequestModel;

import com.ixrilia.model.AdRequestParam;

import java.util.List;

public class AdResultParam extends RequestResult {
	
	private List<AdRequestParam> data;

	public List<AdRequestParam> getData() {
		return data;
	}

	public void setData(List<AdRequestParam> data) {
		this.data = data;
	}

}

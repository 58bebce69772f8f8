/*
 * Response model that carries a list of ChoseItem entries as data, alongside the inherited status,
 * errors and message.
 */
package com.ixrilia.services.RequestModel;

import com.ixrilia.model.ChoseItem;

import java.util.List;

public class ChoseListResultParam extends RequestResult {

	private List<ChoseItem> data;

	public List<ChoseItem> getData() {
		return data;
	}

	public void setData(List<ChoseItem> data) {
		this.data = data;
	}

}

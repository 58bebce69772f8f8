/*
 * Response model that carries a single FileParam as data, alongside the shared status, errors and
 * message.
 */
package com.ixrilia.services.RequestModel;

import com.ixrilia.model.FileParam;

public class UploadResultParam extends RequestResult{
	private FileParam data;

	public FileParam getData() {
		return data;
	}

	public void setData(FileParam data) {
		this.data = data;
	}
}

/*
 * Response model that adds a single access_token1 string to the shared status, errors and message
 * fields.
 */
package com.ixrilia.services.RequestModel;

public class RequesterResultParam extends RequestResult {
	/**
	 * access_token
	 */
	private String access_token1;

	public String getAccess_token1() {
		return access_token1;
	}

	public void setAccess_token1(String access_token1) {
		this.access_token1 = access_token1;
	}
}

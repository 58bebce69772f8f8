/*
 * Shared base of the response models. It holds the status code, the error list and the message,
 * and turns them into a success flag and display text.
 */
package com.ixrilia.services.RequestModel;

import java.util.List;

public class RequestResult {
	private String status;

	public String getStatus() {
		return status;
	}

	/**
	 * True only when status is exactly the string "200"; a null status or any other code gives
	 * false.
	 */
	public boolean isStatus() {
		return "200".equals(status);
	}

	private List<String> errors;
	private String message;

	public List<String> getErrors() {
		return errors;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		if (errors != null)
			return "status: " + Boolean.toString("200".equals(status))
					+ "\n" + errors.toString();
		else {
			return "status: " + Boolean.toString("200".equals(status));
		}
	}

	/**
	 * Joins the errors with line breaks and then drops the last break, so ["a","b"] gives "a\nb".
	 * An empty list gives "", and a null list gives a fixed fallback message.
	 */
	public String getErrorsStr() {
		String s = "";
		if (errors != null) {
			for (String err : errors) {
				s += err + "\n";
			}
			// drop the trailing line break
			if (s.length() > 0) {
				s = s.substring(0, s.length() - 1);
			}
		} else {
			s = "未知错误";
		}

		return s;
	}

}

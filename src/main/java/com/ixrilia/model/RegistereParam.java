/*
 * Plain holder for registration form values: nickname, phone, password, confirmation password,
 * verification code and pipe_record. All of them are Strings that start as null. The nickname,
 * password and phone accessors drop their fields' m prefix, so getNickname reads mnickname.
 * Nothing is checked here; for example, password and confirm_password are stored separately and
 * never compared.
 */
package com.ixrilia.model;

public class RegistereParam {
	private String mnickname;
	private String mphone;
	private String mpassword;
	private String verification_code;
	private String confirm_password;
	private String pipe_record;
	
	public String getPipe_record() {
		return pipe_record;
	}

	public void setPipe_record(String pipe_record) {
		this.pipe_record = pipe_record;
	}

	public String getConfirm_password() {
		return confirm_password;
	}

	public void setConfirm_password(String confirm_password) {
		this.confirm_password = confirm_password;
	}

	public String getVerification_code() {
		return verification_code;
	}

	public void setVerification_code(String verification_code) {
		this.verification_code = verification_code;
	}

	public String getNickname() {
		return mnickname;
	}

	public void setNickname(String mnickname) {
		this.mnickname = mnickname;
	}
	
	public String getPassword() {
		return mpassword;
	}

	public void setPassword(String mpassword) {
		this.mpassword = mpassword;
	}
	
	public String getPhone() {
		return mphone;
	}

	public void setPhone(String mphone) {
		this.mphone = mphone;
	}

}

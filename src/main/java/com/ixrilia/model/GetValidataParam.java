/*
 * Plain holder for phone, type and checkValicode as unchecked strings. Unlike the
 * request-parameter classes around it, it extends nothing and is not Serializable.
 */
package com.ixrilia.model;

public class GetValidataParam {
    private String phone;
    private String type;
    private String checkValicode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCheckValicode() {
        return checkValicode;
    }

    public void setCheckValicode(String checkValicode) {
        this.checkValicode = checkValicode;
    }
}

/*
 * A reply whose data payload is a single string, on top of what RequestResult carries.
 */
package com.ixrilia.services.RequestModel;

public class HeadResult extends RequestResult {
    private String data;

    public String getData() {
        return data;
    }
}

/*
 * A reply whose data payload is a single string, on top of RequestResult's fields.
 */
package com.ixrilia.services.RequestModel;

public class ResumeSaveResultParam extends RequestResult {
    private String data;

    public String getData() {
        return data;
    }
}

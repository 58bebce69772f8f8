/*
 * A login reply: RequestResult's fields plus a LoginData object whose only content is an Integer
 * flag.
 */
package com.ixrilia.services.RequestModel;

public class LoginResultParam extends RequestResult {
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public static class LoginData {
        private Integer flag;

        public Integer getFlag() {
            return flag;
        }
    }
}

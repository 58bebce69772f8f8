/*
 * A reply whose data payload is one UserInfo profile, on top of RequestResult's fields.
 */
package com.ixrilia.services.RequestModel;

import com.ixrilia.model.UserInfo;

public class UserInfoResultParam extends RequestResult {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}

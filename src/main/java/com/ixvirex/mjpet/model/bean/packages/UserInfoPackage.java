/*
 * Carries a status, a message and a user record without extending BaseBean. toString embeds data's
 * toString, so the token appears in the text.
 */
package com.ixvirex.mjpet.model.bean.packages;

import com.ixvirex.mjpet.model.bean.UserInfoBean;

public class UserInfoPackage {

    private int status;
    private String message;
    private UserInfoBean data;

    public int getStatus() {
        return status;
    }

    public UserInfoBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UserInfoPackage{status=" + status + ", message='" + message + "', data=" + data + '}';
    }
}

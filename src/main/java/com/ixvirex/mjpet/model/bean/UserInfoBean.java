/*
 * Four user fields; only token has a getter, and toString prints all four, the token included.
 */
package com.ixvirex.mjpet.model.bean;

public class UserInfoBean {

    private String token;
    private String openid;
    private String nickname;
    private String avatar;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "UserInfoBean{token='" + token + "', openid='" + openid + "', nickname='" + nickname
                + "', avatar='" + avatar + "'}";
    }
}

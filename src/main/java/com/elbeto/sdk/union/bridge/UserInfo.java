/*
 * An immutable pair of user id and token that createUsdkUserInfo builds from the verify server's
 * answer.
 */
package com.elbeto.sdk.union.bridge;

/**
 * <p>联合SDK的用户信息：服务端登录验证返回的用户id与token</p>
 */
public class UserInfo {

    private final String userId;
    private final String token;

    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}

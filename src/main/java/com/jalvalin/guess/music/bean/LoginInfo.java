package com.jalvalin.guess.music.bean;

/** The game server's answer to a WeChat login. */
public class LoginInfo {
    private String token;
    private UserInfo user;

    public String getToken() {
        return token;
    }

    public UserInfo getUser() {
        return user;
    }
}

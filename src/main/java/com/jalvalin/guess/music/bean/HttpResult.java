package com.jalvalin.guess.music.bean;

/** The game server's answer: its data is a JSON string that each caller parses itself. */
public class HttpResult {
    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}

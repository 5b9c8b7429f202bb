package com.jalvalin.guess.music.bean;

/** A red envelope of the list; it can be opened when needSecond is "0". */
public class RedEnvelope {
    private String id;
    private String amount;
    private String needSecond;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getNeedSecond() {
        return needSecond;
    }
}

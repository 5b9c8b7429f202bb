package com.jalvalin.guess.music.bean;

/** A question's rewards: the streak and song parts of a right answer, and the doubled part. */
public class Extension {
    private String evenAmount;
    private String songAmount;
    private String randomAmount;

    public String getEvenAmount() {
        return evenAmount;
    }

    public String getSongAmount() {
        return songAmount;
    }

    public String getRandomAmount() {
        return randomAmount;
    }
}

/*
 * Gson target for the player, read from the server and kept as JSON in preferences by App. The
 * field defaults survive when a key is missing, because Gson builds the object with its no-arg
 * constructor; an explicit null in the JSON still overrides them. The three setters let local code
 * update the game and challenge counts.
 */
package com.jalvalin.guess.music.bean;

/** The player; the counts are numbers as strings, "0" until the server tells. */
public class UserInfo {
    private String totalGameCount = "0";
    private String gold = "0";
    private String balance = "0";
    private String cgCount = "0";
    private String cgSuccessCount = "0";
    /**
     * An int, so it starts at 0 and Gson needs a number here, not a string.
     */
    private int withDrawCount;
    /**
     * Starts as an object with "0" counts, so getRedNotifyInfo is non-null unless the JSON holds
     * null.
     */
    private RedNotifyInfo redNotifyInfo = new RedNotifyInfo();

    public String getTotalGameCount() {
        return totalGameCount;
    }

    public void setTotalGameCount(String totalGameCount) {
        this.totalGameCount = totalGameCount;
    }

    public String getGold() {
        return gold;
    }

    public String getBalance() {
        return balance;
    }

    public String getCgCount() {
        return cgCount;
    }

    public void setCgCount(String cgCount) {
        this.cgCount = cgCount;
    }

    public String getCgSuccessCount() {
        return cgSuccessCount;
    }

    public void setCgSuccessCount(String cgSuccessCount) {
        this.cgSuccessCount = cgSuccessCount;
    }

    public int getWithDrawCount() {
        return withDrawCount;
    }

    public RedNotifyInfo getRedNotifyInfo() {
        return redNotifyInfo;
    }

    /** The counts of rewards waiting on the tasks page's two tabs. */
    public static class RedNotifyInfo {
        private String cgWaitCount = "0";
        private String dailyWaitCount = "0";

        public String getCgWaitCount() {
            return cgWaitCount;
        }

        public String getDailyWaitCount() {
            return dailyWaitCount;
        }
    }
}

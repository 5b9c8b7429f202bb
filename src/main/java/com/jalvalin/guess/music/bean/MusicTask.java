package com.jalvalin.guess.music.bean;

/**
 * A task, or a day of the sign-in row. statue: "0" not finished, "1" claimable, else claimed;
 * trigger "1" is claimed on the wheel page.
 */
public class MusicTask {
    private String taskId;
    private String title;
    private String amount;
    private String needLevel;
    private String nowLevel;
    private Value statue;
    private Value trigger;

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getNeedLevel() {
        return needLevel;
    }

    public String getNowLevel() {
        return nowLevel;
    }

    public Value getStatue() {
        return statue;
    }

    public Value getTrigger() {
        return trigger;
    }

    public static class Value {
        private String value;

        public String getValue() {
            return value;
        }
    }
}

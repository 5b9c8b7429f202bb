/*
 * Gson target for the tasks answer: the sign-in row, the daily tasks and the guess-music tasks,
 * each null if its key is missing.
 */
package com.jalvalin.guess.music.bean;

import java.util.List;

public class AllTask {
    private List<MusicTask> everyDayTasksHead;
    private List<MusicTask> everyDayTasks;
    private List<MusicTask> guessMusicTasks;

    public List<MusicTask> getEveryDayTasksHead() {
        return everyDayTasksHead;
    }

    public List<MusicTask> getEveryDayTasks() {
        return everyDayTasks;
    }

    public List<MusicTask> getGuessMusicTasks() {
        return guessMusicTasks;
    }
}

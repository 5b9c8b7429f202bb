/*
 * Gson target for one question: the nested Question holds the song, its play URL and the option
 * names, and NextDrawChance holds the title and the now/need level strings that show how far the
 * next draw is. Each nested object is null if its key is missing from the JSON.
 */
package com.jalvalin.guess.music.bean;

import java.util.List;

/** One question with its rewards and the progress to the next draw. */
public class SongInfo {
    private Question question;
    private Extension extension;
    private NextDrawChance nextDrawChance;

    public Question getQuestion() {
        return question;
    }

    public Extension getExtension() {
        return extension;
    }

    public NextDrawChance getNextDrawChance() {
        return nextDrawChance;
    }

    public static class Question {
        private String songId;
        private String songName;
        private String songUrl;
        private List<String> songOption;

        public String getSongId() {
            return songId;
        }

        public String getSongName() {
            return songName;
        }

        public String getSongUrl() {
            return songUrl;
        }

        public List<String> getSongOption() {
            return songOption;
        }
    }

    public static class NextDrawChance {
        private String title;
        private String nowLevel;
        private String needLevel;

        public String getTitle() {
            return title;
        }

        public String getNowLevel() {
            return nowLevel;
        }

        public String getNeedLevel() {
            return needLevel;
        }
    }
}

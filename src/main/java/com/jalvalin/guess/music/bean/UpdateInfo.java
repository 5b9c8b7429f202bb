/*
 * Gson target for the app/version answer: SettingActivity compares versionCode with the installed
 * one, shows remark in the popup and opens downloadUrl.
 */
package com.jalvalin.guess.music.bean;

/** The newest version the game server offers. */
public class UpdateInfo {
    private int versionCode;
    private String versionName;
    private String remark;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getRemark() {
        return remark;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}

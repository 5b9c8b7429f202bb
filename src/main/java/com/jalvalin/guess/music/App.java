/*
 * Sets up the process-wide state that the other classes reach through getInstance: the ad SDK, the
 * logger, push registration, the RxHttp client with the server address, and the login token and
 * user read back from preferences. Setters save the token and user to preferences at once, so the
 * next launch restores them in onCreate. Every value here is valid only after onCreate has run,
 * because instance is null until then.
 */
package com.jalvalin.guess.music;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;
import com.jalvalin.guess.music.bean.UserInfo;
import com.jalvalin.guess.music.utils.SharedPreferencesUtil;
import com.jalvalin.guess.music.utils.StringUtil;
import com.pelridex.log.WNLogger;
import com.pelridex.union.sdk.UnionAdSdk;
import com.pelridex.union.sdk.UnionBannerAd;

import okhttp3.OkHttpClient;
import rxhttp.wrapper.param.RxHttp;

public class App extends Application {
    /**
     * Set in onCreate; getInstance returns null if called before Android creates the Application.
     */
    private static App instance;
    /**
     * Starts as a default UserInfo with "0" counts, so getUserInfo never returns null; setUserInfo
     * replaces it only with a non-null user.
     */
    private UserInfo user = new UserInfo();
    /**
     * An empty token means no login; isWeChatLogin and the "Bearer " headers built elsewhere read
     * this field.
     */
    private String token = "";
    private boolean popupWindowStatue;
    private UnionBannerAd bannerAd;

    public static App getInstance() {
        return instance;
    }

    /** The game server; the system property guess.music.base.url points it elsewhere. */
    public static String baseUrl() {
        return System.getProperty("guess.music.base.url", "http://app.example/");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code run from the later init steps can already reach getInstance.
        instance = this;
        UnionAdSdk.init(this, "guess_music", false, false);
        UnionAdSdk.getAdManager();
        WNLogger.init(this);
        PushServiceFactory.init(this);
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("阿里推送", "init cloudchannel success " + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("阿里推送", "init cloudchannel failed " + errorCode + " : " + errorMessage);
            }
        });
        // Relative paths such as "user/info" and "app/version" resolve against baseUrl(), so this
        // must run before any request.
        RxHttp.init(new OkHttpClient(), baseUrl());
        // The "" default makes getData read a String, which matches what setToken saved.
        token = (String) SharedPreferencesUtil.getData(this, "token", "");
        String userJson = (String) SharedPreferencesUtil.getData(this, "user", "");
        // With nothing saved the default user stays; Gson output of null is also dropped by
        // setUserInfo.
        if (StringUtil.isNotEmpty(userJson)) {
            setUserInfo(new Gson().fromJson(userJson, UserInfo.class));
        }
    }

    public UserInfo getUserInfo() {
        return user;
    }

    /** Keeps the user and saves it; a null user is ignored. */
    public void setUserInfo(UserInfo user) {
        if (user != null) {
            this.user = user;
            // Saved as JSON under "user", which is the form onCreate parses back.
            SharedPreferencesUtil.saveData(this, "user", new Gson().toJson(user));
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        // A null token goes to putString with null, which removes the key, so the next launch
        // reads "".
        SharedPreferencesUtil.saveData(this, "token", token);
    }

    public boolean isWeChatLogin() {
        return StringUtil.isNotEmpty(token);
    }

    public void setPopupWindowStatue(boolean popupWindowStatue) {
        this.popupWindowStatue = popupWindowStatue;
    }

    public UnionBannerAd getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(UnionBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }
}

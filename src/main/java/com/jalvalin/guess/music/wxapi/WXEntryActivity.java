/*
 * Takes WeChat's responses: handleIntent runs on both a new and a reused instance and calls
 * onResp. A granted login posts its code to user/login, saves the token and user in App and sends
 * REFRESHUSERINFO, which MainActivity turns into a user/info request with the new token. Every
 * path ends in finish.
 */
package com.jalvalin.guess.music.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.jalvalin.guess.music.App;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.bean.HttpResult;
import com.jalvalin.guess.music.bean.LoginInfo;
import com.jalvalin.guess.music.utils.ToastUtil;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rxhttp.wrapper.param.RxHttp;

/**
 * WeChat hands its answer to this class (the name is WeChat's). A granted login sends the code to
 * the game server, keeps token and user, and has MainActivity reload the user.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app id must be the one WeChat was asked with, or the response won't match.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current for an instance WeChat reuses.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other response, a denied login or a share result, shows the failure toast and
        // closes.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            login(((SendAuth.Resp) resp).code);
        } else {
            ToastUtil.showShort(this, "登录失败");
            finish();
        }
    }

    private void login(String code) {
        RxHttp.postForm("user/login")
                .add("code", code)
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    if (200 == result.getCode()) {
                        LoginInfo info = new Gson().fromJson(result.getData(), LoginInfo.class);
                        // Token first: the broadcast below leads to a request that reads it.
                        App.getInstance().setToken(info.getToken());
                        // A null user is ignored by setUserInfo, keeping the old one.
                        App.getInstance().setUserInfo(info.getUser());
                        // MainActivity's receiver hears this only while it is alive.
                        sendBroadcast(new Intent("com.jalvalin.guess.music.REFRESHUSERINFO"));
                    } else {
                        ToastUtil.showShort(this, result.getMessage());
                    }
                    // Closes after any server answer, success or not, so this screen never stays
                    // open.
                    finish();
                }, throwable -> {
                    ToastUtil.showShort(this, R.string.invalid_network);
                    finish();
                });
    }
}

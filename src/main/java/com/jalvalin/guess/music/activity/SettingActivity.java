/*
 * Shows the installed version name and, on a tap, asks the server's app/version for the newest
 * build. If the server's versionCode is higher than the installed one, a PopupWindowUpdate opens
 * with this activity as its click listener. onClick then opens the download link for the
 * now_update button, and a click on any view closes the popup.
 */
package com.jalvalin.guess.music.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.jalvalin.guess.music.App;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.bean.HttpResult;
import com.jalvalin.guess.music.bean.UpdateInfo;
import com.jalvalin.guess.music.utils.ToastUtil;
import com.jalvalin.guess.music.view.PopupWindowUpdate;
import com.rxjava.rxlife.RxLife;

import rxhttp.wrapper.param.RxHttp;

/** The app's version and the update check. */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private PopupWindowUpdate mPopupWindowUpdate;
    private UpdateInfo mUpdateInfo;
    /**
     * Stays 0 when the package lookup fails, and then any server versionCode above 0 counts as
     * newer.
     */
    private int mVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.title)).setText("设置");
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.check_update).setOnClickListener(v -> checkUpdate());
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersionCode = info.versionCode;
            ((TextView) findViewById(R.id.version)).setText("v" + info.versionName);
        } catch (Exception ignored) {
        }
    }

    private void checkUpdate() {
        RxHttp.postForm("app/version")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    if (200 != result.getCode()) {
                        ToastUtil.showShort(this, result.getMessage());
                        return;
                    }
                    mUpdateInfo = new Gson().fromJson(result.getData(), UpdateInfo.class);
                    // Example: installed 5 and server 6 opens the popup; server 5 shows the
                    // up-to-date toast.
                    if (mUpdateInfo.getVersionCode() > mVersionCode) {
                        // Passing this as listener routes the popup's button clicks to onClick
                        // below.
                        mPopupWindowUpdate = new PopupWindowUpdate(this, this, mUpdateInfo.getRemark());
                        mPopupWindowUpdate.showAtLocation((View) findViewById(R.id.check_update), Gravity.CENTER, 0, 0);
                    } else {
                        ToastUtil.showShort(this, "已是最新版本");
                    }
                }, throwable -> ToastUtil.showShort(this, R.string.invalid_network));
    }

    @Override
    public void onClick(View v) {
        // Reached only from the popup, which is shown only after mUpdateInfo has been parsed.
        if (v.getId() == R.id.now_update) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUpdateInfo.getDownloadUrl())));
        }
        mPopupWindowUpdate.dismiss();
    }
}

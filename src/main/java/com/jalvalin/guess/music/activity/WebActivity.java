package com.jalvalin.guess.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvalin.guess.music.R;

/**
 * A page of the game's site under a title bar (extras keyTitle, keyUrl). The wheel page reports a
 * prize through window.android.onPrize(amount): the activity returns RESULT_OK with it under key.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("keyTitle"));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new PrizeBridge(), "android");
        webView.loadUrl(getIntent().getStringExtra("keyUrl"));
    }

    final class PrizeBridge {
        @JavascriptInterface
        public void onPrize(String amount) {
            runOnUiThread(() -> {
                setResult(RESULT_OK, new Intent().putExtra("key", amount));
                finish();
            });
        }
    }
}

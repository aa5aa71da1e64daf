/*
 * WebView activity built in code without a layout file. It loads the fixed download page each time
 * onCreate runs.
 */
package com.obnetra.share.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 未安装联享时打开的联享下载页
 */
public class MLifeWebActivity extends Activity {
    public static final String DOWNLOAD_URL = "https://www.linkup.example/download";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(DOWNLOAD_URL);
    }
}

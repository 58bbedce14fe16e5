/*
 * Shows a web page whose title and address come from an ImageDisplayInfo passed in the starting
 * Intent.
 */
package arz.comone.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import arz.comone.base.BaseActivtiy;
import arz.comone.beans_local.ImageDisplayInfo;

import cn.weltavex.uush.R;

/**
 * 网页显示: 标题与地址来自 ImageDisplayInfo
 */
public class WebViewActivity extends BaseActivtiy {
    private static final String KEY_INFO = "display_info";

    private ImageDisplayInfo displayInfo;

    /**
     * Puts the info into the Intent under KEY_INFO, where initRes reads it back.
     */
    public static void jump(Activity activity, ImageDisplayInfo info) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(KEY_INFO, info);
        activity.startActivity(intent);
    }

    @Override
    public void initRes() {
        // A missing extra leaves displayInfo null: the title becomes empty and onCreate loads
        // nothing.
        displayInfo = (ImageDisplayInfo) getIntent().getSerializableExtra(KEY_INFO);
        activityRes.setAvtivityView(R.layout.web_view_aty);
        activityRes.setName(displayInfo == null ? "" : displayInfo.getTilteName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSaveButton().setVisibility(android.view.View.GONE);
        WebView webView = (WebView) findViewById(R.id.web_view_aty_web_view);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        if (displayInfo != null) {
            webView.loadUrl(displayInfo.getUrl());
        }
    }
}

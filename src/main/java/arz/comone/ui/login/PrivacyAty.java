/*
 * Shows the privacy statement in a WebView and returns the user's choice to the caller as a result
 * code. jump starts the screen for a result, and initRes and onCreate set up the layout and load
 * the page. onClick turns the agree and disagree buttons into setResult followed by finish.
 */
package arz.comone.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import arz.comone.base.BaseActivtiy;
import arz.comone.utils.LocaleUtil;

import cn.weltavex.uush.R;

public class PrivacyAty extends BaseActivtiy {

    public static final int RLT_CODE_PRIVACY_AGREE = 122; // 同意隐私权限
    public static final int RLT_CODE_PRIVACY_DISAGREE = 123; // 不同意隐私权限


    /**
     * Starts from the given Activity so the result returns to it under reqCode; LoginAty passes
     * REQ_CODE_PRIVACY.
     */
    public static void jump(Activity context, int reqCode) {
        Intent intent = new Intent();
        intent.setClass(context, PrivacyAty.class);
        context.startActivityForResult(intent, reqCode);

    }

    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.privacy_tip);
        activityRes.setName(getString(R.string.agreement_aty_title_user_protocol));

        // These two ids are the ones onClick switches on; any other view id falls to the default
        // branch and is ignored.
        activityRes.getButtonIDList().add(R.id.privacy_confirm_disagree);
        activityRes.getButtonIDList().add(R.id.privacy_confirm_agree);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_confirm_agree:
                callAtyResult(RLT_CODE_PRIVACY_AGREE);

                break;
            case R.id.privacy_confirm_disagree:
                callAtyResult(RLT_CODE_PRIVACY_DISAGREE);

                break;
            default:
                break;
        }

    }

    /**
     * The empty Intent carries no data; the caller reads only resultCode.
     */
    private void callAtyResult(int resultCode) {
        Intent intent = new Intent();
        this.setResult(resultCode, intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.white);

        String url = null;
        // Locale.CHINA.getLanguage() is "zh", so only a user-set Chinese language gets the Chinese
        // page and every other language gets the English one.
        if (LocaleUtil.getUserSetLocale().getCode().equals(Locale.CHINA.getLanguage())) {
            url = "http://www.vendor.example/compy/privacy_statement_zh.html";

        } else {
            url = "http://www.vendor.example/compy/privacy_statement_en.html";

        }

        WebView webView = (WebView) findViewById(R.id.privacy_web_view);
        // 启用js
        webView.getSettings().setJavaScriptEnabled(true);

        // 链接在当前WebView中打开
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

        });


        // 加载隐私声明网页
        webView.loadUrl(url);
    }
}

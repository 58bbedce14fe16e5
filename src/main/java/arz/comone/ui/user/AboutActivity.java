/*
 * Shows the about screen: a version line built from a format string, and three links that open
 * language-specific HTML documents from the app's assets in WebViewActivity. initRes registers the
 * view IDs that onClick later tells apart. One ImageDisplayInfo gets its title once in onCreate
 * and a new URL on each link click before it is passed on.
 */
package arz.comone.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import arz.comone.base.BaseActivtiy;
import arz.comone.beans_local.ImageDisplayInfo;
import arz.comone.ui.WebViewActivity;
import arz.comone.utils.Llog;
import arz.comone.utils.SysUtil;
import arz.comone.utils.ValidatorUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weltavex.uush.R;

/**
 * 关于与帮助
 */
public class AboutActivity extends BaseActivtiy {

    @BindView(R.id.user_update_version)
    TextView versionName;

    /**
     * 全景库版本信息 测试按钮
     */
    @BindView(R.id.COCSharkLib_info_tv)
    TextView COCLibInfoTV;

    /**
     * Shared by every link click. Only the URL changes between clicks; the title set in onCreate
     * stays.
     */
    private ImageDisplayInfo displayInfo;

    {
        displayInfo = new ImageDisplayInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setStatusBarColorRes(R.color.uu_title_bar_bg_main);
        displayInfo.setTilteName(getString(R.string.agreement_aty_title_user_protocol));
        String curVersion = "4.0.1";
        // The format resource needs a placeholder for the version string, because String.format
        // ignores surplus arguments and the version would then not appear.
        curVersion = String.format(getString(R.string.user_setting_about_app_version) , curVersion);
        versionName.setText(curVersion);
    }

    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.me_about_comone_app);
        activityRes.setName(getString(R.string.user_about_aty_title));
        activityRes.getButtonIDList().add(R.id.user_update_duty_txt);
        activityRes.getButtonIDList().add(R.id.user_update_permit_txt);
        activityRes.getButtonIDList().add(R.id.user_update_privacy_txt);
        activityRes.getButtonIDList().add(R.id.COCSharkLib_info_tv);
    }

    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        // The library info entry only writes a debug log and opens nothing.
        if(v.getId() == R.id.COCSharkLib_info_tv){
            Llog.debug("全景库版本信息 测试按钮");

        }else {
            String url = null;
            switch (v.getId()) {
                case R.id.user_update_duty_txt:
                    // The file name ends in the current language value, so a value of <lang> loads
                    // doc/duty_agreement_<lang>.html. The other two documents follow the same
                    // pattern.
                    url = "file:///android_asset/doc/duty_agreement_" + SysUtil.getLang(this).getStrValue() + ".html";
                    break;
                case R.id.user_update_permit_txt:
                    url = "file:///android_asset/doc/license_agreement_" + SysUtil.getLang(this).getStrValue() + ".html";
                    break;
                case R.id.user_update_privacy_txt:
                    url = "file:///android_asset/doc/privacy_statement_" + SysUtil.getLang(this).getStrValue() + ".html";
                    break;
            }
            // url stays null for any ID outside the three cases, and then no viewer is opened.
            if (!ValidatorUtil.isEmpty(url)) {
                displayInfo.setUrl(url);
                WebViewActivity.jump(this, displayInfo);
            }
        }
    }
}

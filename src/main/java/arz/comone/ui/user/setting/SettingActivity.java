/*
 * Settings screen that supplies its layout and title through activityRes in initRes. onCreate
 * hides the base screen's save button and binds a single switch to AppCache's fingerprint flag.
 */
package arz.comone.ui.user.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import arz.comone.app.AppCache;
import arz.comone.base.BaseActivtiy;

import cn.weltavex.uush.R;

/**
 * 应用设置: 指纹开关 (AppCache 的 fingerprint 标志)
 */
public class SettingActivity extends BaseActivtiy {

    public static void jump(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.me_setting);
        activityRes.setName(getString(R.string.user_setting_aty_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each change is applied at once, so the inherited save button has no use here.
        getSaveButton().setVisibility(android.view.View.GONE);
        CompoundButton fingerprint = (CompoundButton) findViewById(R.id.setting_fingerprint_switch);
        // The state is set before the listener is attached, so this initial value is not written
        // back to AppCache.
        fingerprint.setChecked(AppCache.getInstance().isHasFingerprint());
        fingerprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle writes straight to AppCache, with no confirmation step.
                AppCache.getInstance().setHasFingerprint(isChecked);
            }
        });
    }
}

/*
 * Shows binding instructions. Next records the connect type "VOICE" in ConfigUtil, opens the
 * device binding screen and finishes this one.
 */
package arz.comone.ui.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import arz.comone.base.BaseActivtiy;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltavex.uush.R;

public class ConfigTipHow2BindAty extends BaseActivtiy {

	public static void jump(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ConfigTipHow2BindAty.class);
		context.startActivity(intent);
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.config_tip_how_to_bind);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		setStatusBarColorRes(R.color.config_bg_dark);
	}

	@OnClick(R.id.config_tip_how_next_btn)
	void onNext(View view) {
		// Stored in the same singleton that ConfigInputWifiAty filled with the SSID and password
		// before it opened this screen.
		ConfigUtil.getInstance().setConnectType("VOICE");
		ConfigBindDeviceAty.jump(this);
		ConfigTipHow2BindAty.this.finish();

	}


}

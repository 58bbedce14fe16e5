/*
 * Lets the user choose a Wi-Fi or a wired device, then opens the preparation screen with that
 * choice coded as 1 or 2, passes on the bind flag it received, and closes itself.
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

/**
 * 选择连接的设备类型
 */

public class ConfigPickDeviceTypeAty extends BaseActivtiy {
	private boolean isBindType;


	public static void jump(Context context, boolean isBindType) {
		Intent intent = new Intent();
		intent.setClass(context, ConfigPickDeviceTypeAty.class);
		intent.putExtra("is_bind_type", isBindType);
		context.startActivity(intent);
	}


	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.config_pick_device_type);
		// A launch without the extra counts as bind type true.
		isBindType = getIntent().getBooleanExtra("is_bind_type", true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColorRes(R.color.config_bg_dark);
		ButterKnife.bind(this);
	}

	@OnClick(R.id.config_pick_device_type_wifi_btn)
	void wifiDevice(View view) {
		//wifi设备
		ConfigPrepareActivity.jump(this, isBindType, 1);
		// Finishing takes the picker off the back stack, so pressing back on the next screen does
		// not return here.
		finish();
	}


	@OnClick(R.id.config_pick_device_type_wired_btn)
	void wiredDevice(View view) {
		//有线设备
		ConfigPrepareActivity.jump(this, isBindType, 2);
		finish();
	}
}

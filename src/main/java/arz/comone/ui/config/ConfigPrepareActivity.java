/*
 * Prepares a new configuration. onCreate records the bind flag and device type passed by jump in
 * ConfigUtil. When the user confirms the red light, type 1 continues to Wi-Fi entry and type 2
 * goes straight to device binding. The other link opens a help dialog instead.
 */
package arz.comone.ui.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import arz.comone.base.BaseActivtiy;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltavex.uush.R;

/**
 * Link device preparation activity.
 */
public class ConfigPrepareActivity extends BaseActivtiy {
	private boolean isBindType;
	private int deviceType;


	public static void jump(Context context, boolean isBindType, int deviceType) {
		Intent intent = new Intent();
		intent.setClass(context, ConfigPrepareActivity.class);
		intent.putExtra("is_bind_type", isBindType);
//		设备类型
//		1 wifi设备
//		2 有线设备
		intent.putExtra("config_type", deviceType);
		context.startActivity(intent);
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.config_prepare_device);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		setStatusBarColorRes(R.color.config_bg_dark);
		// Missing extras default to bind type true and device type 1, the Wi-Fi path.
		isBindType = getIntent().getBooleanExtra("is_bind_type", true);
		deviceType = getIntent().getIntExtra("config_type", 1);
		// The bind flag and device type are set only after this reset call, never before it.
		ConfigUtil.getInstance().resetConfigProperty();
		ConfigUtil.getInstance().setBindType(isBindType);
		ConfigUtil.getInstance().setDeviceType(deviceType);
	}

	@OnClick(R.id.config_prepare_device_confirm_saw_red_light_btn)
	void sawRedLight() {
		// Any device type other than 1 or 2 leaves this screen open and does nothing.
		switch (deviceType) {
			case 1: {

				ConfigInputWifiAty.jump(ConfigPrepareActivity.this);
				finish();
				break;
			}
			case 2: {
				ConfigBindDeviceAty.jump(ConfigPrepareActivity.this);
				finish();
				break;
			}
			default:

				break;

		}

	}

	@OnClick(R.id.config_prepare_device_tip_un_saw_red_light_tv)
	void unsawRedLight() {
		ConfigTipDialog dialog = new ConfigTipDialog(
				this, getResources().getString(R.string.config_link_device_prepare_un_saw_red_light),
				R.layout.config_link_device_tip_dialog_un_saw_red_light);
		dialog.show();
	}


}

/*
 * Collects the Wi-Fi name and password to configure a device with, stores them in the shared
 * ConfigUtil singleton, then moves on to the binding tip screen or the access-point connection
 * screen. While the screen is resumed, a WifiStateChangedReceiver listens for network changes.
 * Each time the phone reports a connected Wi-Fi, the scan results go to the list adapter and the
 * current network name is written into the SSID field. Every change to the SSID field looks up a
 * password saved for that name and fills or clears the password field, so a typed password is
 * replaced whenever the SSID changes.
 */
package arz.comone.ui.config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import arz.comone.base.BaseActivtiy;
import arz.comone.common.broadcastreceive.WifiStateChangedReceiver;
import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.utils.Llog;
import arz.comone.utils.TipToast;

import cn.weltavex.uush.R;

import java.util.List;

/**
 * wifi输入
 */
public class ConfigInputWifiAty extends BaseActivtiy {

	private EditText wifiPwdET;
	private EditText ssidET;
	private PopupWindow wifiListPopwin;
	private WifiManager wifiManager;
	private ConfigSSIDListAdapter configSSIDListAdapter;
	private WifiStateChangedReceiver receiver;
	/**
	 * Read and flipped by passwordShownStateChang: true means the next call shows the text
	 * plainly, false means the next call masks it.
	 */
	private boolean isHidePwd = true;
	private ImageButton pwdStateBtn;
	/**
	 * The latest scan results. The popup row click handler indexes into this list by row position,
	 * so it must be the same list the adapter was given.
	 */
	private List<ScanResult> scanResults;

	/**
	 * Starts this screen from any context and passes no extras.
	 */
	public static void jump(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ConfigInputWifiAty.class);
		context.startActivity(intent);
	}

	@Override
	public void initRes() {
		// The three button ids registered here are the ones the onClick switch handles.
		activityRes.setAvtivityView(R.layout.config_input_wifi_aty);
		// 按钮处理：
		activityRes.getButtonIDList().add(R.id.config_input_wifi_pwd_show_btn);
		activityRes.getButtonIDList().add(R.id.config_input_wifi_next_btn);

		activityRes.getButtonIDList().add(R.id.config_input_wifi_use_ap_bind_btn);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStatusBarColorRes(R.color.config_bg_dark);
		getSaveButton().setVisibility(View.VISIBLE);

		findViewById(R.id.config_input_wifi_use_ap_bind_btn).setVisibility(View.VISIBLE);

		wifiPwdET = (EditText) findViewById(R.id.config_input_wifi_pwd_et);
		// The input type marks the field as a password. Setting the default typeface afterwards
		// keeps the normal font instead of the monospace one the password type brings.
		wifiPwdET.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		wifiPwdET.setTypeface(Typeface.DEFAULT);
		pwdStateBtn = (ImageButton) findViewById(R.id.config_input_wifi_pwd_show_btn);
		// The first call runs with isHidePwd true, so the field starts with its text shown plainly
		// and the flag ends up false.
		passwordShownStateChang();

		ssidET = (EditText) findViewById(R.id.config_input_wifi_ssid_et);
		ssidET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Llog.debug("ssidET文字改变了，当前连接的wifi名称：" + s);
				String savedPSW = SharedPrefUtil.getWifiPSW(s.toString());
				Llog.debug("获取本地保存的wifi密码：" + s);
				if (!TextUtils.isEmpty(savedPSW)) {
					Llog.debug("找到了对应的本地保存的密码了");
					wifiPwdET.setText(savedPSW);
				} else {
					Llog.debug("本地没有找到对应的密码");
					wifiPwdET.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		configSSIDListAdapter = new ConfigSSIDListAdapter(this);

		// If Wi-Fi is off, the user only gets a toast and the screen stays usable; the list is
		// filled only once a connection broadcast arrives.
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (null != wifiManager) {
			if (!wifiManager.isWifiEnabled()) {
				TipToast.show(this, getString(R.string.config_input_wifi_tip_enable_wifi));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Drops any receiver left from an earlier resume, so only one registration is live at a
		// time.
		if (null != receiver) {
			receiver.unregisterWifiReceiver();
		}
		receiver = new WifiStateChangedReceiver(this, new WifiStateChangedReceiver.networkBroadcastListener() {
			@Override
			public void networkChanged(Intent intent) {
				Llog.info("收到wifi连接状态广播 " + "这个监听网络连接的设置，包括wifi打开，关闭，移动数据的打开和关闭,以及连接上可用的连接都会接到监听。");
			}

			@Override
			public void wifiConnected(Intent intent) {
				Llog.info("收到wifi连接状态广播" + "这个监听wifi的连接状态即是否连上了一个有效无线路由");
				// Only a CONNECTED state refreshes the list and the SSID; other states, and
				// intents without network info, are just logged.
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State networkInfoState = networkInfo.getState();
					boolean isConnected = networkInfoState == NetworkInfo.State.CONNECTED;
					if (isConnected) {
						Llog.info("NetWork Sate Change:" + networkInfoState);
						initWifiList();
					}
				}
			}

			@Override
			public void wifiSwitchChanged(Intent intent) {
				Llog.info("收到wifi连接状态广播" + "这个监听wifi的打开与关闭，与wifi是否连接无关");
			}
		});

		receiver.registerWifiChangeReceiver();

	}

	@Override
	protected void onStop() {
		super.onStop();
		receiver.unregisterWifiReceiver();
		// Cleared so that the next onResume builds a fresh receiver.
		receiver = null;
	}

	/**
	 * Like gotoApConnectAty, this leaves the screen only when checkInputAndSaveConfigution accepts
	 * the input; otherwise the user stays here and sees a message.
	 */
	public void gotoLinkActivity() {
		if (checkInputAndSaveConfigution()) {

			ConfigTipHow2BindAty.jump(this);
			finish();
		}
	}

	private void gotoApConnectAty() {
		if (checkInputAndSaveConfigution()) {
			ConfigApConnectAty.jump(ConfigInputWifiAty.this);
			finish();
		}
	}

	/**
	 * Hides the soft keyboard, then validates and stores the input. Returns true only when the
	 * SSID contains non-whitespace text.
	 */
	private boolean checkInputAndSaveConfigution() {
		boolean result = false;
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getTitleView().getWindowToken(), 0);
		}
		// A whitespace-only SSID is rejected, but a valid SSID is stored untrimmed, so " Home "
		// stays " Home ".
		if (TextUtils.isEmpty(ssidET.getText().toString().trim())) {
			showMessage(getString(R.string.config_input_wifi_tip_no_ssid));
			return result;
		} else {
			String ssid = ssidET.getText().toString();
			String psw;
			// Example: SSID "Home" with password "   " saves an empty password for "Home" in
			// preferences and hands ConfigUtil the fixed placeholder instead of the blank text.
			if (TextUtils.isEmpty(wifiPwdET.getText().toString().trim())) {
				// 密码为空时用占位字符串代替
				psw = "0-.-0";
				SharedPrefUtil.saveWifiPSW(ssid, "");
			} else {
				psw = wifiPwdET.getText().toString();
				SharedPrefUtil.saveWifiPSW(ssid, psw);

			}
			Llog.info("当前连接的wifi信息：" + ssid);
			ConfigUtil.getInstance().setSsid(ssid);
			ConfigUtil.getInstance().setPwd(psw);
			result = true;
			return result;
		}

	}

	/**
	 * Switches the password field between plain and masked display, swaps the button icon to
	 * match, and puts the cursor back at the end of the text.
	 */
	public void passwordShownStateChang() {
		if (isHidePwd) {
			Llog.info("显示密码");
			pwdStateBtn.setImageDrawable(getResources().getDrawable(R.drawable.config_input_wifi_psw_btn_show));
			wifiPwdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			wifiPwdET.setSelection(wifiPwdET.getText().length());
		} else {
			Llog.info("不显示密码");
			pwdStateBtn.setImageDrawable(getResources().getDrawable(R.drawable.config_input_wifi_psw_btn_hide));
			wifiPwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
			wifiPwdET.setSelection(wifiPwdET.getText().length());
		}
		// Same as negating the flag.
		isHidePwd = !isHidePwd ? true : false;
		wifiPwdET.postInvalidate();
	}
	@Override
	public void topRightTitleClick(View v) {
		// Shows a ConfigTipDialog built from a string resource title and its own layout.
		ConfigTipDialog tipDialog = new ConfigTipDialog(ConfigInputWifiAty.this, ConfigInputWifiAty.this.getResources().getString(R.string.config_input_wifi_how_to_link_easy), R.layout.config_input_wifi_dialog_link_easy);
		tipDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.config_input_wifi_next_btn: {
			gotoLinkActivity();
			break;
		}

		case R.id.config_input_wifi_pwd_show_btn: {
			passwordShownStateChang();
			break;
		}

		case R.id.config_input_wifi_use_ap_bind_btn: {
			// The AP path shows a toast first, then runs the same validation as the next button.
			TipToast.show(this, getString(R.string.config_input_wifi_activity_AP_connect));
			gotoApConnectAty();
			break;
		}

		}
	}

	private void showWifiListPopwin() {
		int wifiListPopWidth = 100;
		View contentView = LayoutInflater.from(this).inflate(R.layout.config_input_wifi_ssid_pop_layout, null);
		ListView listView = (ListView) contentView.findViewById(R.id.config_input_wifi_ssid_pop_list_view);
		// A focusable popup of fixed width. The empty background drawable, together with outside
		// touch, lets a tap outside the popup close it.
		wifiListPopwin = new PopupWindow(contentView, wifiListPopWidth, LayoutParams.WRAP_CONTENT, true);
		listView.setAdapter(configSSIDListAdapter);
		wifiListPopwin.setTouchable(true);
		wifiListPopwin.setOutsideTouchable(true);
		wifiListPopwin.setBackgroundDrawable(new BitmapDrawable());
		wifiListPopwin.update();
		wifiListPopwin.showAsDropDown(findViewById(R.id.config_input_wifi_ssid_et), wifiListPopWidth, 2);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Writing the chosen SSID fires the SSID watcher, which loads any saved password
				// for it; the popup then closes.
				ssidET.setText(scanResults.get(position).SSID);
				wifiListPopwin.dismiss();
			}
		});
	}

	/**
	 * Called from the connection broadcast. The scan results, null included, are kept for the
	 * popup and passed to the adapter; a null list also shows the enable-Wi-Fi message.
	 */
	private void initWifiList() {
		scanResults = wifiManager.getScanResults();
		configSSIDListAdapter.setDataSource(scanResults);
		if (scanResults == null) {
			showMessage(getResources().getString(R.string.config_input_wifi_tip_enable_wifi));
		}

		WifiInfo curWifiInfo = wifiManager.getConnectionInfo();
		if (null != curWifiInfo) {
			// The platform reports the SSID in quotes, so "\"Home\"" becomes "Home". Setting it
			// fires the SSID watcher, which loads any saved password.
			String ssidString = curWifiInfo.getSSID().replace("\"", "");
			if (!TextUtils.isEmpty(ssidString)) {
				Llog.info("当前连接的wifi ssid：" + ssidString);
				ssidET.setText(ssidString.substring(0, ssidString.length()));
			}
		}
	}
}

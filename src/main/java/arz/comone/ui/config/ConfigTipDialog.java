/*
 * A small dialog that shows a given title over a layout chosen by the caller and closes from its
 * close button. Any layout passed in must contain both the title text view id and the close button
 * id, or onCreate fails on a null view.
 */
package arz.comone.ui.config;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.weltavex.uush.R;

/**
 * 一个简单的提示弹框dialog
 * 
 */
public class ConfigTipDialog extends Dialog {

	private int layoutResID;
	private String titleStr;

	public ConfigTipDialog(Context context, String title, int layoutResID) {
		super(context);
		this.titleStr = title;
		this.layoutResID = layoutResID;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the window rejects feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutResID);

		TextView titleTV = (TextView) findViewById(R.id.config_tip_dialog_title);
		titleTV.setText(titleStr);

		findViewById(R.id.config_tip_dialog_close_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ConfigTipDialog.this.dismiss();
			}
		});
	}
}

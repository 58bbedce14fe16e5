/*
 * Puts the views of one device row into a NormalDeviceVH and clears them again. The constructor
 * finds each view by id in the row view and stores it in a holder field. Every view except the
 * bulb checkbox is required, so a row layout without one of them fails during binding. unbind
 * nulls the same fields and can be called only once.
 */
package arz.comone.ui.devices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import arz.comone.widget.CheckBoxPro;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

/**
 * Keeps the holder so unbind can reach it; a null target marks the bindings as already cleared.
 */
public class DeviceListAdapter$NormalDeviceVH_ViewBinding implements Unbinder {
  private DeviceListAdapter.NormalDeviceVH target;

  @UiThread
  public DeviceListAdapter$NormalDeviceVH_ViewBinding(DeviceListAdapter.NormalDeviceVH target,
      View source) {
    this.target = target;

    // A required lookup throws when the id is absent; the quoted field name goes into that error
    // message.
    target.p2PStatusBtn = Utils.findRequiredView(source, R.id.device_item_p2p_status_btn, "field 'p2PStatusBtn'");
    target.p2PStatusTV = Utils.findRequiredViewAsType(source, R.id.device_item_p2p_status_tv, "field 'p2PStatusTV'", TextView.class);
    target.deviceNameTV = Utils.findRequiredViewAsType(source, R.id.device_item_device_name_tv, "field 'deviceNameTV'", TextView.class);
    target.deviceOnlineStatusIV = Utils.findRequiredViewAsType(source, R.id.device_item_online_status_iv, "field 'deviceOnlineStatusIV'", ImageView.class);
    target.shareBtn = Utils.findRequiredView(source, R.id.device_item_share_device_btn, "field 'shareBtn'");
    target.previewIV = Utils.findRequiredViewAsType(source, R.id.device_item_preview_iv, "field 'previewIV'", ImageView.class);
    target.replayBtn = Utils.findRequiredView(source, R.id.device_item_replay_btn, "field 'replayBtn'");
    target.settingBtn = Utils.findRequiredView(source, R.id.device_item_setting_btn, "field 'settingBtn'");
    // An optional lookup leaves bulbCB null when the row layout lacks this id, so the adapter
    // checks bulbCB for null before using it.
    target.bulbCB = Utils.findOptionalViewAsType(source, R.id.device_item_bulb_cb, "field 'bulbCB'", CheckBoxPro.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListAdapter.NormalDeviceVH target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.p2PStatusBtn = null;
    target.p2PStatusTV = null;
    target.deviceNameTV = null;
    target.deviceOnlineStatusIV = null;
    target.shareBtn = null;
    target.previewIV = null;
    target.replayBtn = null;
    target.settingBtn = null;
    target.bulbCB = null;
  }
}

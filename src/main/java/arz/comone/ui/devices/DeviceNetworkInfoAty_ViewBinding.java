/*
 * Finds the four network info text views of a DeviceNetworkInfoAty by id and stores them in its
 * fields, after the base binding has bound its own views. The one-argument constructor searches
 * the activity's whole window decor view. unbind clears these fields, throws on a second call, and
 * then lets the base class clear its own bindings.
 */
package arz.comone.ui.devices;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity_ViewBinding;

import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class DeviceNetworkInfoAty_ViewBinding extends BaseCompatActivity_ViewBinding {
  private DeviceNetworkInfoAty target;

  @UiThread
  public DeviceNetworkInfoAty_ViewBinding(DeviceNetworkInfoAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceNetworkInfoAty_ViewBinding(DeviceNetworkInfoAty target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws when the id is missing or the view found is not a TextView.
    target.wifiSsidTV = Utils.findRequiredViewAsType(source, R.id.device_network_info_ssid_tv, "field 'wifiSsidTV'", TextView.class);
    target.intensityTV = Utils.findRequiredViewAsType(source, R.id.device_network_info_intensity_tv, "field 'intensityTV'", TextView.class);
    target.ipAddrTV = Utils.findRequiredViewAsType(source, R.id.device_network_info_ip_addr_tv, "field 'ipAddrTV'", TextView.class);
    target.macAddrTV = Utils.findRequiredViewAsType(source, R.id.device_network_info_mac_addr_tv, "field 'macAddrTV'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceNetworkInfoAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiSsidTV = null;
    target.intensityTV = null;
    target.ipAddrTV = null;
    target.macAddrTV = null;

    super.unbind();
  }
}

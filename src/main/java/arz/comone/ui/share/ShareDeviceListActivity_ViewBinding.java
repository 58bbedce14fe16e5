/*
 * Binds ShareDeviceListActivity's three annotated view fields and its share-layout click handler
 * from the given view, and clears them again in unbind.
 */
package arz.comone.ui.share;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class ShareDeviceListActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
  private ShareDeviceListActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View view2131231436;

  @UiThread
  public ShareDeviceListActivity_ViewBinding(ShareDeviceListActivity target) {
    // Uses the window's decor view as the root to search for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareDeviceListActivity_ViewBinding(final ShareDeviceListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.sharedDeviceTipTV = Utils.findRequiredViewAsType(source, R.id.share_device_to_others_count_tv, "field 'sharedDeviceTipTV'", TextView.class);
    target.tipNoSharedTV = Utils.findRequiredViewAsType(source, R.id.share_device_tip_not_shared_tv, "field 'tipNoSharedTV'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.shared_camera_list, "field 'listView'", ListView.class);
    view2131231436 = Utils.findRequiredView(source, R.id.share_camera_by_qr_code_l_layout, "method 'gotoShareDevice'");
    // Taps reach gotoShareDevice through a debouncing listener, so rapid repeat taps are dropped.
    view2131231436.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoShareDevice();
      }
    });
  }

  @Override
  public void unbind() {
    ShareDeviceListActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sharedDeviceTipTV = null;
    target.tipNoSharedTV = null;
    target.listView = null;

    view2131231436.setOnClickListener(null);
    view2131231436 = null;

    super.unbind();
  }
}

/*
 * Binds the QR screen's image view and both send controls through ButterKnife, on top of the base
 * activity's own bindings. Each send control gets a debouncing listener that calls
 * sendQRCode2OtherApp. unbind clears the image field, detaches both listeners and drops the held
 * views, then hands over to the base class's unbind.
 */
package arz.comone.ui.share;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import arz.comone.base.BaseCompatActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class ShareViaQRCodeAty_ViewBinding extends BaseCompatActivity_ViewBinding {
  private ShareViaQRCodeAty target;

  /**
   * Held so that unbind can remove the listener from the image send control.
   */
  private View view2131231444;

  private View view2131231445;

  @UiThread
  public ShareViaQRCodeAty_ViewBinding(ShareViaQRCodeAty target) {
    // The one-argument form searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareViaQRCodeAty_ViewBinding(final ShareViaQRCodeAty target, View source) {
    super(target, source);

    this.target = target;

    target.qrcodeIV = Utils.findRequiredViewAsType(source, R.id.share_device_qrcode_iv, "field 'qrcodeIV'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.share_device_send_qrcode_btn_iv, "method 'sendQRCode2OtherApp'");
    view2131231444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendQRCode2OtherApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_device_send_qrcode_btn_tv, "method 'sendQRCode2OtherApp'");
    view2131231445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendQRCode2OtherApp();
      }
    });
  }

  @Override
  public void unbind() {
    ShareViaQRCodeAty target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrcodeIV = null;

    view2131231444.setOnClickListener(null);
    view2131231444 = null;
    view2131231445.setOnClickListener(null);
    view2131231445 = null;

    super.unbind();
  }
}

/*
 * Binds TransferDevicesAty's QR ImageView: the constructor finds the required view by id in the
 * given root and stores it in the activity's field, and unbind clears that field and then the base
 * bindings. A second unbind throws.
 */
package arz.comone.ui.devices;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import arz.comone.base.BaseCompatActivity_ViewBinding;

import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class TransferDevicesAty_ViewBinding extends BaseCompatActivity_ViewBinding {
    private TransferDevicesAty target;

    @UiThread
    public TransferDevicesAty_ViewBinding(TransferDevicesAty target) {
        // Uses the window's decor view as the root for the id lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TransferDevicesAty_ViewBinding(TransferDevicesAty target, View source) {
        super(target, source);

        this.target = target;

        target.transferCodeIV = Utils.findRequiredViewAsType(source, R.id.transfer_device_qrcode_iv, "field 'transferCodeIV'", ImageView.class);
    }

    @Override
    public void unbind() {
        TransferDevicesAty target = this.target;
        // target is set to null on the first unbind, which is how a repeated unbind is detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.transferCodeIV = null;

        super.unbind();
    }
}

/*
 * Binds the four text views of one network test row to its holder and later releases them. The
 * constructor looks up each view by id inside the given source view, typed as TextView. unbind
 * clears the holder's fields, and it may run only once.
 */
package arz.comone.ui.devices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class DeviceNetworkTestingAdapter$NetworkTestingVH_ViewBinding implements Unbinder {
    private DeviceNetworkTestingAdapter.NetworkTestingVH target;

    @UiThread
    public DeviceNetworkTestingAdapter$NetworkTestingVH_ViewBinding(DeviceNetworkTestingAdapter.NetworkTestingVH target, View source) {
        this.target = target;

        // Each lookup is required: if the id is not found in source, ButterKnife's helper throws
        // an error that names the field, here indexTV.
        target.indexTV = Utils.findRequiredViewAsType(source, R.id.network_testing_index_tv, "field 'indexTV'", TextView.class);
        target.ipAddrTV = Utils.findRequiredViewAsType(source, R.id.network_testing_ip_addr_tv, "field 'ipAddrTV'", TextView.class);
        target.sentCountTV = Utils.findRequiredViewAsType(source, R.id.network_testing_sent_count_tv, "field 'sentCountTV'", TextView.class);
        target.receivedCountTV = Utils.findRequiredViewAsType(source, R.id.network_testing_received_count_tv, "field 'receivedCountTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceNetworkTestingAdapter.NetworkTestingVH target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any repeat call hit the check above and throw.
        this.target = null;

        target.indexTV = null;
        target.ipAddrTV = null;
        target.sentCountTV = null;
        target.receivedCountTV = null;
    }
}

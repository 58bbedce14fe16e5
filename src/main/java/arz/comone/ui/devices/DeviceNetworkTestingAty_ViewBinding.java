/*
 * Binds the network test report screen's progress view, result list and three text views to fields
 * of the activity, and clears them in unbind. The lookups run after the base binding's constructor
 * has done its own binding. unbind clears this class's fields before handing off to the base
 * unbind.
 */
package arz.comone.ui.devices;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity_ViewBinding;
import arz.comone.widget.CircleMarkProgressView;

import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class DeviceNetworkTestingAty_ViewBinding extends BaseCompatActivity_ViewBinding {
    private DeviceNetworkTestingAty target;

    @UiThread
    public DeviceNetworkTestingAty_ViewBinding(DeviceNetworkTestingAty target) {
        // With no explicit source, lookups search the activity window's decor view, so the layout
        // must already be set by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceNetworkTestingAty_ViewBinding(DeviceNetworkTestingAty target, View source) {
        super(target, source);

        this.target = target;

        target.progressView = Utils.findRequiredViewAsType(source, R.id.device_network_testing_result_progress_view, "field 'progressView'", CircleMarkProgressView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.device_network_testing_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.innerLossRateTV = Utils.findRequiredViewAsType(source, R.id.device_network_inner_loss_rate_tv, "field 'innerLossRateTV'", TextView.class);
        target.outerLossRateTV = Utils.findRequiredViewAsType(source, R.id.device_network_outer_loss_rate_tv, "field 'outerLossRateTV'", TextView.class);
        target.idTV = Utils.findRequiredViewAsType(source, R.id.device_network_testing_id_tv, "field 'idTV'", TextView.class);
    }

    @Override
    public void unbind() {
        DeviceNetworkTestingAty target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target makes a second unbind throw instead of clearing again.
        this.target = null;

        target.progressView = null;
        target.recyclerView = null;
        target.innerLossRateTV = null;
        target.outerLossRateTV = null;
        target.idTV = null;

        // Base cleanup runs last, after this class's own fields are cleared.
        super.unbind();
    }
}

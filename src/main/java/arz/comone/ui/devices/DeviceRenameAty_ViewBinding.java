/*
 * Binds the rename screen's labels view and name field to the activity, and wires the clear and
 * confirm buttons to clearET and setDeviceName. The two button views are kept in fields so unbind
 * can remove their listeners. unbind clears the activity fields and listeners once, then runs the
 * base unbind.
 */
package arz.comone.ui.devices;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import arz.comone.base.BaseCompatActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

import com.donkingliang.labels.LabelsView;

public class DeviceRenameAty_ViewBinding extends BaseCompatActivity_ViewBinding {
    private DeviceRenameAty target;

    /**
     * These hold the clear and confirm buttons so their click listeners can be removed in unbind.
     */
    private View view2131231011;
    private View view2131231012;

    @UiThread
    public DeviceRenameAty_ViewBinding(DeviceRenameAty target) {
        // With no explicit source, lookups search the window's decor view, so the layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceRenameAty_ViewBinding(final DeviceRenameAty target, View source) {
        super(target, source);

        this.target = target;

        target.labelsView = Utils.findRequiredViewAsType(source, R.id.device_setting_rename_labels_view, "field 'labelsView'", LabelsView.class);
        target.deviceNameET = Utils.findRequiredViewAsType(source, R.id.device_setting_rename_et, "field 'deviceNameET'", EditText.class);

        View view;
        view = Utils.findRequiredView(source, R.id.device_setting_rename_clear_btn, "method 'clearET'");
        view2131231011 = view;
        // ButterKnife's debouncing listener filters rapid repeated clicks before it calls doClick,
        // and p0 is the clicked button passed on to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearET(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_setting_rename_confirm_btn, "method 'setDeviceName'");
        view2131231012 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setDeviceName(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceRenameAty target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.labelsView = null;
        target.deviceNameET = null;

        // Removing the listeners drops the references they hold to the activity through target.
        view2131231011.setOnClickListener(null);
        view2131231011 = null;
        view2131231012.setOnClickListener(null);
        view2131231012 = null;

        super.unbind();
    }
}

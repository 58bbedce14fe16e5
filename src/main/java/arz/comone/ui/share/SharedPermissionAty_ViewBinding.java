/*
 * Connects SharedPermissionAty's permission switch, user name label and two buttons in its view
 * tree to the activity's fields and handlers. The one-argument constructor uses the window's decor
 * view as the source. The two-argument constructor looks up each required view by id, assigns the
 * fields, keeps the three views that get listeners, and attaches those listeners. unbind may run
 * only once after construction: it clears the fields, detaches every listener, then lets the base
 * binding release its own bindings.
 */
package arz.comone.ui.share;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

import com.kyleduo.switchbutton.SwitchButton;

public class SharedPermissionAty_ViewBinding extends BaseCompatActivity_ViewBinding {
  private SharedPermissionAty target;

  private View view2131231462;

  private View view2131231457;

  private View view2131231461;

  @UiThread
  public SharedPermissionAty_ViewBinding(SharedPermissionAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SharedPermissionAty_ViewBinding(final SharedPermissionAty target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The same lookup serves both the field and the listener, so one missing id fails the whole
    // binding.
    view = Utils.findRequiredView(source, R.id.shared_permission_v2_switch, "field 'permissionSB' and method 'onPermissionChange'");
    target.permissionSB = Utils.castView(view, R.id.shared_permission_v2_switch, "field 'permissionSB'", SwitchButton.class);
    view2131231462 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPermissionChange(p1);
      }
    });
    target.userNameTV = Utils.findRequiredViewAsType(source, R.id.share_permission_user_name_tv, "field 'userNameTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_permission_edit_btn, "method 'editRemarks'");
    view2131231457 = view;
    // ButterKnife's DebouncingOnClickListener drops repeat taps that arrive before the previous
    // click has been handled, so editRemarks is not started twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editRemarks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shared_permission_no_longer_share_btn, "method 'noLongerShare'");
    view2131231461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noLongerShare();
      }
    });
  }

  @Override
  public void unbind() {
    SharedPermissionAty target = this.target;
    // A second unbind throws instead of quietly reaching the views, because the fields below are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionSB = null;
    target.userNameTV = null;

    ((CompoundButton) view2131231462).setOnCheckedChangeListener(null);
    view2131231462 = null;
    view2131231457.setOnClickListener(null);
    view2131231457 = null;
    view2131231461.setOnClickListener(null);
    view2131231461 = null;

    super.unbind();
  }
}

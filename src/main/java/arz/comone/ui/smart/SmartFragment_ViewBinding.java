/*
 * Wires SmartFragment's title-bar buttons, member grid, swipe-refresh layout and
 * content/no-content panels from an inflated view tree into the fragment's fields. It also routes
 * clicks on five of those views to the fragment's handler methods. The constructor looks up each
 * view by id, failing if one is missing or of the wrong type. It keeps a private reference to
 * every clickable view so unbind can later detach its listener. unbind must run once, after the
 * constructor: it clears the fragment's fields, then the listeners, then the base class's
 * bindings.
 */
package arz.comone.ui.smart;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import arz.comone.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class SmartFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private SmartFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the four view fields below follow
   * the same pattern.
   */
  private View comoneTitleLeftBtnView;

  private View comoneTitleRightBtnView;

  private View ivSmartfaceNumberAddView;

  private View smartFaceComoneTitleCanselView;

  private View smartFaceComoneTitleDeleteView;

  @UiThread
  public SmartFragment_ViewBinding(final SmartFragment target, View source) {
    // The base binding runs first, so views bound for the parent class are in place before this
    // class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string only names
    // the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.smart_face_comone_title_left_delete_btn, "field 'comoneTitleLeftBtnId' and method 'comoneTitleLeftBtnId'");
    target.comoneTitleLeftBtnId = Utils.castView(view, R.id.smart_face_comone_title_left_delete_btn, "field 'comoneTitleLeftBtnId'", ImageView.class);
    comoneTitleLeftBtnView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.comoneTitleLeftBtnId(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.smart_face_comone_title_right_btn_id, "field 'comoneTitleRightBtnId' and method 'comoneTitleRightBtnId'");
    target.comoneTitleRightBtnId = Utils.castView(view, R.id.smart_face_comone_title_right_btn_id, "field 'comoneTitleRightBtnId'", ImageView.class);
    comoneTitleRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.comoneTitleRightBtnId(p0);
      }
    });
    // The title text has no click handler, so no view reference is kept for it.
    target.comoneTitleNameTvId = Utils.findRequiredViewAsType(source, R.id.smart_face_comone_title_name_tv_id, "field 'comoneTitleNameTvId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_smartface_number_add, "field 'ivSmartfaceNumberAdd' and method 'ivSmartfaceNumberAdd'");
    target.ivSmartfaceNumberAdd = Utils.castView(view, R.id.iv_smartface_number_add, "field 'ivSmartfaceNumberAdd'", ImageView.class);
    ivSmartfaceNumberAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivSmartfaceNumberAdd(p0);
      }
    });
    target.memberGridView = Utils.findRequiredViewAsType(source, R.id.smart_face_fragment_grid_view, "field 'memberGridView'", GridView.class);
    target.memberRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_family_member_swipe_refresh, "field 'memberRefreshLayout'", SwipeRefreshLayout.class);
    target.llSmartSettingNoContent = Utils.findRequiredViewAsType(source, R.id.ll_smart_setting_no_content, "field 'llSmartSettingNoContent'", LinearLayout.class);
    target.llSmartSettingContent = Utils.findRequiredViewAsType(source, R.id.ll_smart_setting_content, "field 'llSmartSettingContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.smart_face_comone_title_cansel, "field 'smartFaceComoneTitleCansel' and method 'smartFaceComoneTitleCansel'");
    target.smartFaceComoneTitleCansel = Utils.castView(view, R.id.smart_face_comone_title_cansel, "field 'smartFaceComoneTitleCansel'", TextView.class);
    smartFaceComoneTitleCanselView = view;
    // Unlike the three image buttons, the cancel and delete handlers take no View argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.smartFaceComoneTitleCansel();
      }
    });
    view = Utils.findRequiredView(source, R.id.smart_face_comone_title_delete, "field 'smartFaceComoneTitleDelete' and method 'smartFaceComoneTitleDelete'");
    target.smartFaceComoneTitleDelete = Utils.castView(view, R.id.smart_face_comone_title_delete, "field 'smartFaceComoneTitleDelete'", TextView.class);
    smartFaceComoneTitleDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.smartFaceComoneTitleDelete();
      }
    });
  }

  @Override
  public void unbind() {
    SmartFragment target = this.target;
    // A second unbind fails here instead of writing to fields of an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.comoneTitleLeftBtnId = null;
    target.comoneTitleRightBtnId = null;
    target.comoneTitleNameTvId = null;
    target.ivSmartfaceNumberAdd = null;
    target.memberGridView = null;
    target.memberRefreshLayout = null;
    target.llSmartSettingNoContent = null;
    target.llSmartSettingContent = null;
    target.smartFaceComoneTitleCansel = null;
    target.smartFaceComoneTitleDelete = null;

    // The anonymous listeners capture the fragment, so leaving them attached would keep it
    // reachable through these views.
    comoneTitleLeftBtnView.setOnClickListener(null);
    comoneTitleLeftBtnView = null;
    comoneTitleRightBtnView.setOnClickListener(null);
    comoneTitleRightBtnView = null;
    ivSmartfaceNumberAddView.setOnClickListener(null);
    ivSmartfaceNumberAddView = null;
    smartFaceComoneTitleCanselView.setOnClickListener(null);
    smartFaceComoneTitleCanselView = null;
    smartFaceComoneTitleDeleteView.setOnClickListener(null);
    smartFaceComoneTitleDeleteView = null;

    // The base unbind runs last, reversing the constructor's order.
    super.unbind();
  }
}

/*
 * Connects MainContainerAty's annotated fields and click methods to its layout. The constructor
 * looks up each view by id and stores it in the activity's field. It then gives each of the six
 * drawer buttons a click listener that forwards to the matching activity method, and keeps those
 * button views here so unbind can detach them. unbind clears the activity's fields and the
 * listeners, then lets the superclass release its own bindings, and it works only once per
 * instance.
 */
package arz.comone.ui;

import android.support.annotation.UiThread;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class MainContainerAty_ViewBinding extends BaseCompatActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released.
   */
  private MainContainerAty target;

  private View view2131230825;

  private View view2131230823;

  private View view2131230818;

  private View view2131230819;

  private View view2131230816;

  private View view2131230821;

  @UiThread
  public MainContainerAty_ViewBinding(MainContainerAty target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainContainerAty_ViewBinding(final MainContainerAty target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, so a layout mismatch
    // fails at bind time rather than later through null fields.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.app_side_page_drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.fragmentTabHost = Utils.findRequiredViewAsType(source, R.id.main_container_tab_host, "field 'fragmentTabHost'", FragmentTabHost.class);
    target.nickNameTV = Utils.findRequiredViewAsType(source, R.id.app_side_page_nick_name_tv, "field 'nickNameTV'", TextView.class);
    target.totalCountTV = Utils.findRequiredViewAsType(source, R.id.app_side_page_total_count_tv, "field 'totalCountTV'", TextView.class);
    target.languageNameTV = Utils.findRequiredViewAsType(source, R.id.app_side_page_language_name_tv, "field 'languageNameTV'", TextView.class);
    target.mainContainerLeftDrawerLlayout = Utils.findRequiredViewAsType(source, R.id.main_container_left_drawer_llayout, "field 'mainContainerLeftDrawerLlayout'", LinearLayout.class);
    // The local is reused for every button; the field assignment after each lookup is what keeps
    // the reference for unbind.
    view = Utils.findRequiredView(source, R.id.app_side_page_transfer_btn, "method 'gotoTransferDevices'");
    view2131230825 = view;
    // The debouncing listener ignores a click that follows another too quickly, so a double tap
    // does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoTransferDevices(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_side_page_setting_btn, "method 'appSetting'");
    view2131230823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_side_page_faq_btn, "method 'appFAQ'");
    view2131230818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appFAQ(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_side_page_language_btn, "method 'appLanguage'");
    view2131230819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appLanguage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_side_page_about_btn, "method 'appAbout'");
    view2131230816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appAbout(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_side_page_logout_btn, "method 'appLogout'");
    view2131230821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appLogout(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainContainerAty target = this.target;
    // A second call throws IllegalStateException instead of working on fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.fragmentTabHost = null;
    target.nickNameTV = null;
    target.totalCountTV = null;
    target.languageNameTV = null;
    target.mainContainerLeftDrawerLlayout = null;

    // Removing the listeners drops their hold on the activity, which each anonymous listener
    // reaches through target.
    view2131230825.setOnClickListener(null);
    view2131230825 = null;
    view2131230823.setOnClickListener(null);
    view2131230823 = null;
    view2131230818.setOnClickListener(null);
    view2131230818 = null;
    view2131230819.setOnClickListener(null);
    view2131230819 = null;
    view2131230816.setOnClickListener(null);
    view2131230816 = null;
    view2131230821.setOnClickListener(null);
    view2131230821 = null;

    // The superclass bindings are released last, after this class's own fields.
    super.unbind();
  }
}

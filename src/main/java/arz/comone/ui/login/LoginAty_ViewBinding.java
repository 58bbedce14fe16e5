/*
 * Connects LoginAty's two buttons to its click methods and removes those listeners again on
 * unbind.
 */
package arz.comone.ui.login;

import android.support.annotation.UiThread;
import android.view.View;

import arz.comone.base.BaseCompatActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class LoginAty_ViewBinding extends BaseCompatActivity_ViewBinding {
  private LoginAty target;

  /**
   * Kept so unbind can take the listener off the login button.
   */
  private View view2131231189;

  private View view2131231192;

  /**
   * Binds against the window's decor view, so setContentView must have run first.
   */
  @UiThread
  public LoginAty_ViewBinding(LoginAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginAty_ViewBinding(final LoginAty target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_confirm_btn, "method 'loginConfirm'");
    view2131231189 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // quick double tap makes one loginConfirm call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register_quick_btn, "method 'testPrivacy'");
    view2131231192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.testPrivacy();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is null after the first one.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131231189.setOnClickListener(null);
    view2131231189 = null;
    view2131231192.setOnClickListener(null);
    view2131231192 = null;

    super.unbind();
  }
}

/*
 * Wires a BaseFragment to the title bar views under a given root view. The constructor fills the
 * fragment's title text, optional subtitle and title container fields, and routes clicks on the
 * title text and the left and right buttons to titleClickTitle, titleClickLeft and
 * titleClickRight. unbind detaches those listeners and nulls the fields, and the binding cannot be
 * used after that.
 */
package arz.comone.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  /**
   * These references exist only so unbind can remove the listeners. Each stays null when its view
   * is not in the layout.
   */
  private View titleNameView;
  private View leftBtnView;
  private View rightBtnView;

  @UiThread
  public BaseFragment_ViewBinding(final BaseFragment target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.comone_title_name_tv_id);
    // A missing title view leaves titleTV null and skips the listener. A view of another type
    // makes castView throw instead.
    target.titleTV = Utils.castView(view, R.id.comone_title_name_tv_id, "field 'titleTV'", TextView.class);
    if (view != null) {
      titleNameView = view;
      // DebouncingOnClickListener passes one click and drops repeats until it re-enables, so a
      // quick double tap calls the fragment once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.titleClickTitle(p0);
        }
      });
    }
    // findOptionalViewAsType lets the subtitle be absent and sets subTitleTV to null, not failing.
    target.subTitleTV = Utils.findOptionalViewAsType(source, R.id.comone_sub_title_name_tv_id, "field 'subTitleTV'", TextView.class);
    target.titleView = source.findViewById(R.id.comone_title_view_id);
    view = source.findViewById(R.id.comone_title_left_btn_id);
    if (view != null) {
      leftBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.titleClickLeft(p0);
        }
      });
    }
    view = source.findViewById(R.id.comone_title_right_btn_id);
    if (view != null) {
      rightBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.titleClickRight(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment target = this.target;
    // target is cleared first, so a second unbind throws here and does not null the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.subTitleTV = null;
    target.titleView = null;

    if (titleNameView != null) {
      titleNameView.setOnClickListener(null);
      titleNameView = null;
    }
    if (leftBtnView != null) {
      leftBtnView.setOnClickListener(null);
      leftBtnView = null;
    }
    if (rightBtnView != null) {
      rightBtnView.setOnClickListener(null);
      rightBtnView = null;
    }
  }
}

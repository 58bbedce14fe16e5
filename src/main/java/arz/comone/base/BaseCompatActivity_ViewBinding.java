/*
 * The constructor looks up each title view by id and copies it into the activity's field. For the
 * name, left and right views it also adds a debounced click listener that calls the matching
 * activity hook. It keeps its own references to those three views so unbind() can remove the
 * listeners and then clear the activity fields. unbind() can run only once.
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

/**
 * Binds the title bar views of a BaseCompatActivity to its fields and click handlers, and undoes
 * it in unbind(). Every lookup is optional: screens without a title bar bind nothing here.
 */
public class BaseCompatActivity_ViewBinding implements Unbinder {
  private BaseCompatActivity target;

  private View titleNameView;
  private View leftBtnView;
  private View rightBtnView;

  @UiThread
  public BaseCompatActivity_ViewBinding(BaseCompatActivity target) {
    // The window's decor view is the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseCompatActivity_ViewBinding(final BaseCompatActivity target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.comone_title_name_tv_id);
    // The title text is both a field and a click target; its view is also stored here so unbind
    // can remove the listener.
    target.titleTV = Utils.castView(view, R.id.comone_title_name_tv_id, "field 'titleTV'", TextView.class);
    if (view != null) {
      titleNameView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.titleClickTitle(p0);
        }
      });
    }
    target.subTitleTV = Utils.findOptionalViewAsType(source, R.id.comone_sub_title_name_tv_id, "field 'subTitleTV'", TextView.class);
    // titleView gets no listener, so unbind only clears the field for it.
    target.titleView = source.findViewById(R.id.comone_title_view_id);
    view = source.findViewById(R.id.comone_title_left_btn_id);
    if (view != null) {
      leftBtnView = view;
      // DebouncingOnClickListener drops taps that come in before the previous one has been
      // handled, so a quick double tap does not call titleClickLeft twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.titleClickLeft(p0);
        }
      });
    }
    view = source.findViewById(R.id.comone_title_right_btn_id);
    target.titleRightBtn = view;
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
    BaseCompatActivity target = this.target;
    // A second unbind() finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binder stops holding the activity.
    this.target = null;

    target.titleTV = null;
    target.subTitleTV = null;
    target.titleView = null;
    target.titleRightBtn = null;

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

/*
 * Fills the two view fields of a DayViewHolder from its item layout, and later clears them. The
 * constructor binds the fields; unbind nulls them and can run only once.
 */
package arz.comone.widget.calender_line;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class CalendarLineView$DayViewHolder_ViewBinding implements Unbinder {
  private CalendarLineView.DayViewHolder target;

  @UiThread
  public CalendarLineView$DayViewHolder_ViewBinding(CalendarLineView.DayViewHolder target,
      View source) {
    this.target = target;

    target.mDayNumberTextView = Utils.findRequiredViewAsType(source, R.id.item_day_number, "field 'mDayNumberTextView'", TextView.class);
    target.mDayActiveView = Utils.findRequiredView(source, R.id.item_day_active_view, "field 'mDayActiveView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarLineView.DayViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDayNumberTextView = null;
    target.mDayActiveView = null;
  }
}

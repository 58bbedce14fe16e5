/*
 * Wires the two views of a DefinitionVH row to its fields: the constructor looks up both ids in
 * the row view and fails if either is absent or of another type, and unbind clears them.
 */
package arz.comone.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class DefinitionView$DefinitionVH_ViewBinding implements Unbinder {
  private DefinitionView.DefinitionVH target;

  @UiThread
  public DefinitionView$DefinitionVH_ViewBinding(DefinitionView.DefinitionVH target, View source) {
    this.target = target;

    target.nameTV = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'nameTV'", TextView.class);
    target.arrowIV = Utils.findRequiredViewAsType(source, R.id.item_arrow_iv, "field 'arrowIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefinitionView.DefinitionVH target = this.target;
    // A second unbind throws, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTV = null;
    target.arrowIV = null;
  }
}

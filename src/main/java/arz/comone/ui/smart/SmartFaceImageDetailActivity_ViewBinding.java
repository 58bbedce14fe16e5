/*
 * Binds SmartFaceImageDetailActivity's one annotated ImageView from its view tree, on top of the
 * base activity binding; the one-argument constructor searches the window's decor view. unbind
 * clears that field and the base bindings, and it throws IllegalStateException when called a
 * second time.
 */
package arz.comone.ui.smart;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import arz.comone.base.BaseCompatActivity_ViewBinding;

import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class SmartFaceImageDetailActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
  private SmartFaceImageDetailActivity target;

  @UiThread
  public SmartFaceImageDetailActivity_ViewBinding(SmartFaceImageDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmartFaceImageDetailActivity_ViewBinding(SmartFaceImageDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // Binding fails if the id is missing from the layout or its view is not an ImageView.
    target.ivSmartFaceDetailImage = Utils.findRequiredViewAsType(source, R.id.iv_smart_face_detail_image, "field 'ivSmartFaceDetailImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    SmartFaceImageDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSmartFaceDetailImage = null;

    super.unbind();
  }
}

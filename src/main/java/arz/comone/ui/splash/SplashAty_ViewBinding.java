/*
 * Binds SplashAty's poster ImageView, searched in the window's decor view or a given view, and
 * clears it in unbind, which may run only once.
 */
package arz.comone.ui.splash;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import arz.comone.base.BaseCompatActivity_ViewBinding;

import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class SplashAty_ViewBinding extends BaseCompatActivity_ViewBinding {
  private SplashAty target;

  @UiThread
  public SplashAty_ViewBinding(SplashAty target) {
    // Without a source view, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashAty_ViewBinding(SplashAty target, View source) {
    super(target, source);

    this.target = target;

    target.posterIV = Utils.findRequiredViewAsType(source, R.id.splash_factory_poster_iv, "field 'posterIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashAty target = this.target;
    // A second unbind fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.posterIV = null;

    super.unbind();
  }
}

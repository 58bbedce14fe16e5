/*
 * Connects a list row's view tree to the ShareUserAdapter.ViewHolder fields through ButterKnife,
 * and later disconnects it. The constructor looks up each of the six views by id and stores it in
 * the matching holder field. unbind drops the holder reference first and then nulls every field,
 * so a second unbind call throws.
 */
package arz.comone.ui.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class ShareUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; it becomes null once unbind has run, which is how a
   * repeated unbind is detected.
   */
  private ShareUserAdapter.ViewHolder target;

  @UiThread
  public ShareUserAdapter$ViewHolder_ViewBinding(ShareUserAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view has another
    // type, and names the field in the message.
    target.userNameTV = Utils.findRequiredViewAsType(source, R.id.share_device_list_item_user_id_tv, "field 'userNameTV'", TextView.class);
    target.viewStatisticsTV = Utils.findRequiredViewAsType(source, R.id.share_device_list_item_view_statistics_tv, "field 'viewStatisticsTV'", TextView.class);
    target.v1IconIV = Utils.findRequiredViewAsType(source, R.id.share_device_list_item_v1_icon_iv, "field 'v1IconIV'", ImageView.class);
    target.v1ContentTV = Utils.findRequiredViewAsType(source, R.id.share_device_list_item_v1_content_tv, "field 'v1ContentTV'", TextView.class);
    target.v2IconIV = Utils.findRequiredViewAsType(source, R.id.share_device_list_item_v2_icon_iv, "field 'v2IconIV'", ImageView.class);
    target.v2ContentTV = Utils.findRequiredViewAsType(source, R.id.share_device_list_item_v2_content_tv, "field 'v2ContentTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareUserAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameTV = null;
    target.viewStatisticsTV = null;
    target.v1IconIV = null;
    target.v1ContentTV = null;
    target.v2IconIV = null;
    target.v2ContentTV = null;
  }
}

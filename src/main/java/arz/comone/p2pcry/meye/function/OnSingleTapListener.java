/*
 * Callback interface receiving the view that was single-tapped.
 */
package arz.comone.p2pcry.meye.function;

import android.view.View;

public interface OnSingleTapListener {
    void onSingleTap(View view);
}

/*
 * Callback with no arguments, run when an action is cancelled.
 */
package arz.comone.widget;

public interface OnCanceledListener {
    public void onCancel();
}

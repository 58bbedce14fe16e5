/*
 * Callback that receives a text string when an action is confirmed.
 */
package arz.comone.widget;

public interface OnConfirmListener {

    public void onConfirm(String text);
}

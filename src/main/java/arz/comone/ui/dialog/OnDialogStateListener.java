/*
 * Receives CommonDialogV2's tapped-button index, and its dismissal, which is reported on every
 * close.
 */
package arz.comone.ui.dialog;

/**
 * Callbacks of CommonDialogV2: the index of the tapped button (0 first, 1 second), and dismissal.
 */
public interface OnDialogStateListener {
    void onDialogClick(int position);

    void onDialogDismiss();
}

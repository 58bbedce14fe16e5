/*
 * Callback reporting a changed state value with a checked flag.
 */
package arz.comone.widget;

public interface TristateChangeListener {
    void onTristateChanged(int statue,boolean isChecked);
}

/*
 * Contract a list adapter calls to get the row type count, each item's type and each row's view.
 */
package arz.comone.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ListViewInterface {
    int getItemViewType(Object obj);

    int getItemTypeCount();

    View getView(LayoutInflater inflater, View convertView, ViewGroup parent, Object obj);
}

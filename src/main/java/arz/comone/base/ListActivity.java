/*
 * Base for list screens with a single row type. Each row is inflated from
 * listViewRes.getListItemView() when no recycled view exists, then handed to the subclass to fill.
 */
package arz.comone.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ListActivity<E> extends BaseListActivity<E> {

    @Override
    public int getItemViewType(Object obj) {
        return 0;
    }

    @Override
    public int getItemTypeCount() {
        return 1;
    }

    @Override
    public final View getView(LayoutInflater inflater, View convertView, ViewGroup parent, Object obj) {
        if (convertView == null) {
            // Inflating with a null parent drops the root's layout_* attributes. Recycled rows
            // skip inflation entirely.
            convertView = inflater.inflate(listViewRes.getListItemView(), null);
        }
        E e = (E) obj;
        return getListItemView(convertView, e);
    }
    public abstract View getListItemView(View convertView, E e);
}

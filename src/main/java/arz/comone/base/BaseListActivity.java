/*
 * Adds a row layout holder to BaseActivtiy and requires the ListViewInterface methods.
 */
package arz.comone.base;

/**
 * Base of list screens: listViewRes names the row layout, and the ListViewInterface methods give
 * the rows.
 */
public abstract class BaseListActivity<E> extends BaseActivtiy implements ListViewInterface {
    protected ListViewResInfo listViewRes = new ListViewResInfo();

    public static class ListViewResInfo {
        /**
         * Has no setter, so it keeps its default of 0 unless code inside this class sets it.
         */
        private int listItemView;

        public int getListItemView() {
            return listItemView;
        }
    }
}

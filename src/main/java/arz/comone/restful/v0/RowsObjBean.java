/*
 * Both fields stay at their defaults, rows null and total 0, until filled, so callers check rows
 * for null before using it.
 */
package arz.comone.restful.v0;

import java.util.List;

/** One page of a list query: the rows and the total count. */
public class RowsObjBean<T> {
    private List<T> rows;
    private int total;

    public List<T> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "RowsObjBean{total=" + total + ", rows=" + rows + '}';
    }
}

/*
 * Mutable filter state: setDateStr picks the day, and callers edit the type set through
 * getDataTypes.
 */
package arz.comone.dao;

import java.util.HashSet;
import java.util.Set;

/**
 * What the album shows: one day ("yyyy-MM-dd", null until a day is picked) and the data types
 * (MediaData.TYPE_*). The type set is live and changed in place by its users; empty means all types.
 */
public class MediaDataFilter {
    /**
     * A HashSet, so adding a type twice keeps one entry, and toString prints the types in no set
     * order.
     */
    private final Set<Integer> dataTypes = new HashSet<>();
    private String dateStr;

    public Set<Integer> getDataTypes() {
        return dataTypes;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    @Override
    public String toString() {
        return "MediaDataFilter{" +
                "dataTypes=" + dataTypes +
                ", dateStr='" + dateStr + '\'' +
                '}';
    }
}

/*
 * Pairs a day string with the isExsit flag; both fields are public and mutable.
 */
package arz.comone.ui.media;

public class FilterDate {
    public String day;
    public boolean isExsit;

    public FilterDate(String day, boolean isExsit) {
        this.day = day;
        this.isExsit = isExsit;
    }
}

/*
 * A plain settings object that a BaseActivtiy subclass fills in initRes() and the base onCreate
 * then reads.
 */
package arz.comone.base;

import java.util.ArrayList;
import java.util.List;

/**
 * What a BaseActivtiy shows: its layout, its title and the ids of the views whose clicks go to
 * onClick.
 */
public class ActivityResInfo {
    /**
     * Layout resource id; the default 0 makes BaseActivtiy skip setContentView.
     */
    private int avtivityView;
    /**
     * Null leaves the title text as the layout sets it.
     */
    private String name;
    /**
     * Live list: add ids to it in initRes(); an id not found in the layout is skipped.
     */
    private final List<Integer> buttonIDList = new ArrayList<>();

    public int getAvtivityView() {
        return avtivityView;
    }

    public void setAvtivityView(int avtivityView) {
        this.avtivityView = avtivityView;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getButtonIDList() {
        return buttonIDList;
    }
}

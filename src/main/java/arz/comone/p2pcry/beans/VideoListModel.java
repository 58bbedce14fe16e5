/*
 * Holds a count and a list of VideoDataModel entries; the count is stored separately and never
 * derived from the list.
 */
package arz.comone.p2pcry.beans;

import java.util.ArrayList;
import java.util.List;

public class VideoListModel {
    private int size = 0;
    /**
     * Starts as an empty ArrayList, so getVideoList never returns null unless setVideoList was
     * given null.
     */
    private List<VideoDataModel> videoList = new ArrayList<VideoDataModel>();

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up here.
     */
    public List<VideoDataModel> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoDataModel> videoList) {
        this.videoList = videoList;
    }

    @Override
    public String toString() {
        return "VideoListModel{" +
                "size=" + size +
                ", videoList=" + videoList +
                '}';
    }
}

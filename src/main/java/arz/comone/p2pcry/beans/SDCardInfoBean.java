/*
 * Response that carries an SD-card status, sizes, video start and end times and two durations as
 * ints, beside the version and status_code inherited from P2PMsgRsp. It has no logic beyond
 * getters, setters and toString. Unlike SDCardInfoModel, it has a status field of its own and no
 * missing-card check.
 */
package arz.comone.p2pcry.beans;

public class SDCardInfoBean extends P2PMsgRsp {
    /**
     * All eight ints start at 0, not at the -1 that SDCardInfoModel tests for, so a fresh bean
     * reports 0 for every status, size and time.
     */
    private int sd_status ;
    /**
     * Sizes are 32-bit ints, which caps each at 2147483647 in whatever unit the sender uses.
     */
    private int total_size ;
    private int size_used;
    private int size_left;
    /**
     * Start and end are stored independently; nothing checks that video_end_time is not earlier
     * than video_start_time.
     */
    private int video_start_time;
    private int video_end_time;
    private int duration_reco ;
    private int duration_left;

    public int getSd_status() {
        return sd_status;
    }

    public void setSd_status(int sd_status) {
        this.sd_status = sd_status;
    }

    public int getTotal_size() {
        return total_size;
    }

    public void setTotal_size(int total_size) {
        this.total_size = total_size;
    }

    public int getSize_used() {
        return size_used;
    }

    public void setSize_used(int size_used) {
        this.size_used = size_used;
    }

    public int getSize_left() {
        return size_left;
    }

    public void setSize_left(int size_left) {
        this.size_left = size_left;
    }

    public int getVideo_start_time() {
        return video_start_time;
    }

    public void setVideo_start_time(int video_start_time) {
        this.video_start_time = video_start_time;
    }

    public int getVideo_end_time() {
        return video_end_time;
    }

    public void setVideo_end_time(int video_end_time) {
        this.video_end_time = video_end_time;
    }

    public int getDuration_reco() {
        return duration_reco;
    }

    public void setDuration_reco(int duration_reco) {
        this.duration_reco = duration_reco;
    }

    public int getDuration_left() {
        return duration_left;
    }

    public void setDuration_left(int duration_left) {
        this.duration_left = duration_left;
    }

    @Override
    public String toString() {
        return "SDCardInfoBean{" +
                "sd_status=" + sd_status +
                ", total_size=" + total_size +
                ", size_used=" + size_used +
                ", size_left=" + size_left +
                ", video_start_time=" + video_start_time +
                ", video_end_time=" + video_end_time +
                ", duration_reco=" + duration_reco +
                ", duration_left=" + duration_left +
                ", version='" + version + '\'' +
                ", status_code=" + status_code +
                '}';
    }

}

/*
 * A serializable order record whose fields are read-only, apart from the using flag.
 */
package arz.comone.beans;

import java.io.Serializable;

/** A cloud storage order of a device; times in seconds, amount in fen. */
public class CloudOrderBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String channel;
    /**
     * A whole number of fen, so 1999 stands for 19.99 yuan.
     */
    private int amount;
    private long start_time;
    private long end_time;
    /**
     * The nested CloudMealBean must be Serializable as well, or serializing an order fails.
     */
    private CloudMealBean meal_type;
    /**
     * The only field with a setter, so callers can change it on an existing order.
     */
    private boolean using;

    public String getChannel() {
        return channel;
    }

    public int getAmount() {
        return amount;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public CloudMealBean getMeal_type() {
        return meal_type;
    }

    public boolean isUsing() {
        return using;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    @Override
    public String toString() {
        return "CloudOrderBean{channel='" + channel + "', amount=" + amount + ", start_time=" + start_time
                + ", end_time=" + end_time + ", meal_type=" + meal_type + ", using=" + using + '}';
    }
}

/*
 * Maps a row of the xUtils table DistortionBean, with id as its id column and three string columns
 * for a device id, a device fish id and a parameter string. splitParam turns such a parameter
 * string into floats.
 */
package arz.comone.beans;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DistortionBean")
public class DistortionBean {
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "device_id")
    private String device_id;

    @Column(name = "device_fish_id")
    private String device_fish_id;

    @Column(name = "param_content")
    private String param_content;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDevice_fish_id() {
        return device_fish_id;
    }

    public void setDevice_fish_id(String device_fish_id) {
        this.device_fish_id = device_fish_id;
    }

    public String getParam_content() {
        return param_content;
    }

    public void setParam_content(String param_content) {
        this.param_content = param_content;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }


    /**
     * Parses its argument, not this object's param_content, into a fixed nine-slot array. For
     * example, "1,2.5,3" gives 1.0, 2.5, 3.0 and six zeros, and a trailing comma adds no slot.
     * More than nine values throws ArrayIndexOutOfBoundsException, a non-numeric token or an empty
     * string throws NumberFormatException, and null throws NullPointerException.
     */
    public float[] splitParam(String param_content) {
        float[] f = new float[9];
        String result[] = param_content.split(",");
        int i = 0;
        for (String str : result) {
            float value = Float.valueOf(str);
            f[i++] = value;

        }
        return f;
    }


    @Override
    public String toString() {
        return "DistortionBean{" +
                "id=" + id +
                ", device_id='" + device_id + '\'' +
                ", device_fish_id='" + device_fish_id + '\'' +
                ", param_content='" + param_content + '\'' +
                '}';
    }
}

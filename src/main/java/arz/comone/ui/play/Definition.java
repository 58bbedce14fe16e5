/*
 * Holds one stream-quality option: a type code (one of the four constants), a channel number and a
 * display name, where getName supplies a localized label from the type when no name was set.
 */
package arz.comone.ui.play;

import android.text.TextUtils;

import arz.comone.app.AppComOne;

import cn.weltavex.uush.R;

/**
 * 码流格式
 */
public class Definition {
    private int type;
    public static final int DEFINITION_SD = 0;
    public static final int DEFINITION_HD = 1;
    public static final int DEFINITION_FD = 2;
    public static final int DEFINITION_AUTO = 3;
    private int channel;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * The first call with an empty name picks a label from type and stores it, so later setType
     * calls do not change the result; setName(null) or setName("") makes it recompute.
     */
    public String getName() {
        if (!TextUtils.isEmpty(name))
            return name;
        switch (type) {
            case DEFINITION_SD:
                name = AppComOne.getInstance().getResources().getString(R.string.live_play_definition_sd);
                break;
            case DEFINITION_HD:
                name = AppComOne.getInstance().getResources().getString(R.string.live_play_definition_hd);
                break;
            case DEFINITION_FD:
                name = AppComOne.getInstance().getResources().getString(R.string.live_play_definition_fd);
                break;
            // Any type other than 0, 1 or 2, such as 3 or 7, gets the auto label.
            default:
                name = AppComOne.getInstance().getResources().getString(R.string.live_play_definition_auto);
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Reads the name field directly, so it prints null before getName or setName has filled
        // it.
        return "Definition{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }
}

/*
 * Maps the numeric p2p status reported for a device to a display state. Each state has a string
 * for the device list, a more detailed string for prompts, and a progress value. Types 0 to 8
 * cover not yet online, the relay and hole-punch attempts with their login and password outcomes,
 * and the two logged-in states. getEnumByType turns a raw type into one of these constants.
 */
package arz.comone.p2pcry;

import cn.weltavex.uush.R;

public enum DeviceStatusEnum {
    /**
     * Progress rises with the type, from 11 for type 0 to 100 for PUNCHED_LOGIN. Every constant
     * except the last two shows the offline list string.
     */
    DEFAULT_OFF_LINE(0, R.string.device_list_status_offline, R.string.device_list_status_offline, 11),// 尚未上线

    TRANSMITTED_UN_LOGIN(1, R.string.device_list_status_offline, R.string.device_list_status_transmitted_un_login, 22),// 转发：未登录
    TRANSMITTED_PSW_ERROR(2, R.string.device_list_status_offline, R.string.device_list_status_transmitted_psw_error, 33),// 转发：密码错误
    TRANSMITTING(3, R.string.device_list_status_offline, R.string.device_list_status_transmitting, 44),// 转发：转发中

    PUNCHED_UN_LOGIN(4, R.string.device_list_status_offline, R.string.device_list_status_punched_un_login, 55),// 打洞：未登录
    PUNCHED_PSW_ERROR(5, R.string.device_list_status_offline, R.string.device_list_status_punched_psw_error, 66),// 打洞：密码错误
    PUNCHING(6, R.string.device_list_status_offline, R.string.device_list_status_punching, 77),// 打洞：尝试中

    TRANSMITTED_LOGIN(7, R.string.device_list_status_online, R.string.device_list_status_transmitted_login, 88),// 转发：登录成功
    PUNCHED_LOGIN(8, R.string.device_list_status_online, R.string.device_list_status_punched_login, 100);// 打洞：登录成功

    /**
     * getEnumByType returns the first constant whose type matches, so two constants sharing a type
     * would hide the later one.
     */
    private int statusType;// 内部要用的类型，本枚举里要根据ID查，所以唯一ID
    /**
     * 使用于：列表视图用
     */
    private int userStrResID;
    /**
     * 使用于：提示框用
     */
    private int detailStrID;
    private int statusProgress;// 状态进度

    DeviceStatusEnum(int type, int userStrResID, int detailStrID, int progress) {
        this.statusType = type;
        this.userStrResID = userStrResID;
        this.detailStrID = detailStrID;
        this.statusProgress = progress;
    }

    /**
     * 当前是上线状态
     */
    public boolean isOnline() {
        // Only types 7 and 8 count as online, matching the two constants whose list string is the
        // online one.
        return statusType == TRANSMITTED_LOGIN.statusType || statusType == PUNCHED_LOGIN.statusType;
    }

    public int getStatusType() {
        return statusType;
    }

    public int getUserStrResID() {
        return userStrResID;
    }

    public int getDetailStrID() {
        return detailStrID;
    }

    public int getStatusProgress() {
        return statusProgress;
    }

    /**
     * 根据 传来的p2p_status 找到对应的枚举
     *
     * @return 如果没有找到则返回不在线
     */
    public static DeviceStatusEnum getEnumByType(int statusType) {
        for (DeviceStatusEnum dse : DeviceStatusEnum.values()) {
            if (statusType == dse.statusType) {
                return dse;
            }
        }
        // Unknown types such as 9 or -1 fall back to DEFAULT_OFF_LINE rather than null.
        return DEFAULT_OFF_LINE;
    }
}

/*
 * isSuccess looks only at the inherited status_code, so sub_type is returned as it was read,
 * whether or not the check passed.
 */
package arz.comone.p2pcry.beans;

/**
 * Reply to 10049 (AP check): whether the device accepted the user, and its sub_type.
 */
public class APCheckRsp extends P2PMsgRsp {
    private int sub_type;

    public boolean isSuccess() {
        return status_code == 0;
    }

    public int getSub_type() {
        return sub_type;
    }

    @Override
    public String toString() {
        return "APCheckRsp{" +
                "sub_type=" + sub_type +
                ", status_code=" + status_code +
                '}';
    }
}

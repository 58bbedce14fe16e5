/*
 * The fields are protected so that subclasses' isSuccess and toString can read them.
 */
package arz.comone.p2pcry.beans;

/**
 * Base of the JSON replies of the version-2 channel; status_code 0 means success.
 */
public class P2PMsgRsp {
    protected String version;
    /**
     * Starts at 0, so a reply that never sets it counts as success.
     */
    protected int status_code;

    public int getStatus_code() {
        return status_code;
    }

    @Override
    public String toString() {
        return "P2PMsgRsp{" +
                "version='" + version + '\'' +
                ", status_code=" + status_code +
                '}';
    }
}

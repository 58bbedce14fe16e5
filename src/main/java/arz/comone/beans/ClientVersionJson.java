/*
 * A read-only record: with no setters or constructor, its fields are filled from outside the
 * class, and toString prints all three.
 */
package arz.comone.beans;

/** The newest firmware of a device: its number, name and change log. */
public class ClientVersionJson {
    private int version_code;
    private String version_name;
    private String version_status;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getVersion_status() {
        return version_status;
    }

    @Override
    public String toString() {
        return "ClientVersionJson{version_code=" + version_code + ", version_name='" + version_name + "', version_status='" + version_status + "'}";
    }
}

/*
 * A read-only record of three strings with getters only. Nothing in the class sets them, so each
 * stays null until it is filled from outside, and toString prints all three.
 */
package arz.comone.beans;

/** A cloud storage server: its endpoint (or CDN domain) and bucket. */
public class CloudAliyunServerInfo {
    private String end_point;
    private String cdn_domain_name;
    private String bucket_name;

    public String getEnd_point() {
        return end_point;
    }

    public String getCdn_domain_name() {
        return cdn_domain_name;
    }

    public String getBucket_name() {
        return bucket_name;
    }

    @Override
    public String toString() {
        return "CloudAliyunServerInfo{end_point='" + end_point + "', cdn_domain_name='" + cdn_domain_name + "', bucket_name='" + bucket_name + "'}";
    }
}

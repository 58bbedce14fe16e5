/*
 * Carries one boolean status, read through getStatus. No method here assigns it, so it starts
 * false.
 */
package arz.comone.beans;

public class CloudCheckPayResult {
    private boolean status;

    public boolean getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "CloudCheckPayResult{" +
                "status='" + status + '\'' +
                '}';
    }
}

/*
 * Holds one flag, isCanPunch. It starts true, unlike a plain boolean field's false default, and
 * stays so until setCanPunch changes it.
 */
package arz.comone.beans;

public class P2PPathState {
    private boolean  isCanPunch = true;

    public boolean isCanPunch() {
        return isCanPunch;
    }

    public void setCanPunch(boolean canPunch) {
        isCanPunch = canPunch;
    }

    @Override
    public String toString() {
        return "P2PPathState{" +
                "isCanPunch=" + isCanPunch +
                '}';
    }
}

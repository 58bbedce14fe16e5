/*
 * Holds the app's custom permission name for receiving push messages.
 */
package cn.weltavex.uush;

public final class Manifest {
  public static final class permission {
    /**
     * MiPush相关
     */
    public static final String MIPUSH_RECEIVE = "com.comone.yoyo.permission.MIPUSH_RECEIVE";
  }
}

/*
 * Holds MAX_BUFFER_SIZE, which sizes the video stream handler's frame and decode buffers.
 */
package arz.comone.p2pcry.meye.camerasdk;

public class GlobalData
{
  public static int MAX_BUFFER_SIZE = 1149184;
  public GlobalData()
  {
  }
}

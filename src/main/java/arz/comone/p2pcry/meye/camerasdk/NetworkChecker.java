/*
 * On its own thread, checks the device's local IPv4 address every 2 seconds, trying Wi-Fi first
 * and then any up, non-loopback interface. When the address changes, it passes the new one to the
 * native P2P and NAT layers and starts a new NAT detection. Detection also repeats periodically
 * while the address stays the same. Start launches the loop, and End stops it, waits for the
 * thread and clears the remembered address.
 */
package arz.comone.p2pcry.meye.camerasdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import arz.comone.app.AppComOne;
import arz.comone.p2pcry.CameraManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import jnis.p2pCry.P2PCryJni;

public class NetworkChecker implements Runnable
{
  private int m_nDetectCycle = 15;
  private int m_nDetectCount = 0;
  /**
   * Last address pushed to the native layer; it starts empty, so the first address found always
   * counts as a change.
   */
  private String m_szIP = new String();


  private volatile boolean m_isRunning = false;
  private volatile boolean m_isEnd = true;
  private Thread m_thread = null;

  private String getWifiIpAddress()
  {
    WifiManager wifiManager = (WifiManager)AppComOne.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    int ipAddress = wifiInfo.getIpAddress();

    return String.format("%d.%d.%d.%d", new Object[] { Integer.valueOf(ipAddress & 0xFF), Integer.valueOf(ipAddress >> 8 & 0xFF), Integer.valueOf(ipAddress >> 16 & 0xFF), Integer.valueOf(ipAddress >> 24 & 0xFF) });
  }

  /**
   * Scans every interface and returns the last IPv4 address found on an up, non-loopback
   * interface, or null if none is found or enumeration throws.
   */
  public String get3GIpAddress()
  {
    int nCount = 0;
    String strIP = null;
    try
    {
      Enumeration en = NetworkInterface.getNetworkInterfaces();
      while (en.hasMoreElements()) {
        NetworkInterface intf = (NetworkInterface)en.nextElement();
        Enumeration enumIpAddr = intf.getInetAddresses();
        while (enumIpAddr.hasMoreElements()) {
          InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
          if ((intf.isUp()) && (!inetAddress.isLoopbackAddress()) && 
            ((inetAddress instanceof Inet4Address))) {
            strIP = inetAddress.getHostAddress().toString();
            nCount++;
          }
        }
      }
    }
    catch (SocketException e) {
      e.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return strIP;
  }

  /**
   * Always returns 0, so run sleeps 2 seconds after every call.
   */
  public int HandleNetwork()
  {
    String strIP = getWifiIpAddress();
    if ((TextUtils.isEmpty(strIP)) || (strIP.equalsIgnoreCase("0.0.0.0"))) {
      strIP = get3GIpAddress();
    }
    if ((strIP != null) && (!m_szIP.equalsIgnoreCase(strIP)))
    {
      m_szIP = strIP;
      P2PCryJni.P2PSetLocalAddr(strIP, 0);
      P2PCryJni.P2PNATSetLocalAddr(strIP);
      CameraManager.resetNATType();
      P2PCryJni.P2PNATSetDetectParam(2, 1000);
      P2PCryJni.P2PNATDetect();

      m_nDetectCount = 0;
    }
    // The counter rises by one per call, and detection fires when it passes 15. With the 2-second
    // sleep, NAT is re-detected every 17 calls, roughly 34 seconds. An address change resets the
    // count.
    if (m_nDetectCount > m_nDetectCycle) {
      CameraManager.resetNATType();
      P2PCryJni.P2PNATSetDetectParam(2, 1000);
      P2PCryJni.P2PNATDetect();
      m_nDetectCount = 0;
    }
    else {
      m_nDetectCount += 1;
    }

    return 0;
  }

  public void run()
  {
    while (!m_isEnd)
    {
      int nActionCount = 0;
      nActionCount = HandleNetwork();
      if (nActionCount > 0) continue;
      try
      {
        Thread.sleep(2000);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    m_isRunning = false;
  }

  /**
   * The flags are set before the thread starts so the loop runs at once; End must come after this,
   * since it joins the thread created here.
   */
  public int Start()
  {
    m_isRunning = true;
    m_isEnd = false;
    m_thread = new Thread(this);
    m_thread.start();

    return 0;
  }

  public int End()
  {
    m_isEnd = true;
    try
    {
      m_thread.join();
      while (m_isRunning)
        Thread.sleep(10);
    }
    catch (InterruptedException ex) {
      ex.printStackTrace();
    }
    // Cleared so that after a later Start the first address found is pushed to the native layer
    // again.
    m_szIP = "";

    return 0;
  }

  public String GetLocalIP()
  {
    return m_szIP;
  }
}

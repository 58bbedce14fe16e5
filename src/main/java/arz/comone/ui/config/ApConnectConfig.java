/*
 * Opens a Netty TCP client to the device's hotspot address on port 8000 and hands every received
 * string to a ConnectApSocketListerner. initMessageAPToDevice finds the address and calls
 * initNetty, which blocks the calling thread from connecting until the channel closes. The
 * listener must be set before that call, because it is used without a null check. sendMessage
 * works only after the connection has been made, since channelFuture is null until then.
 * closeSocket closes the worker group. Two private helpers build a WPA2 network profile and join
 * it.
 */
package arz.comone.ui.config;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import arz.comone.utils.Llog;
import arz.comone.utils.WifiDataUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

public class ApConnectConfig {
    private String apAddress;
    /**
     * Set only after a successful connect; sendMessage throws NullPointerException before that.
     */
    private ChannelFuture channelFuture;
    /**
     * A new group is created on each initNetty call and shut down when that call ends.
     */
    private EventLoopGroup worker;
    private ConnectApSocketListerner listerner;
    private Context mContext;
    WifiManager wifiManager;

    public void setListerner(ConnectApSocketListerner listerner) {
        this.listerner = listerner;
    }

    public ApConnectConfig(Context context) {
        mContext = context;
        wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * When no address is found, this returns at once without connecting and without telling the
     * listener. Otherwise it blocks inside initNetty.
     */
    public void initMessageAPToDevice() {
        // The setting "uush.hotspot", when given, stands for the hotspot's address.
        apAddress = System.getProperty("uush.hotspot");
        if (apAddress == null)
            apAddress = WifiDataUtils.getApAddress(mContext);
        if (apAddress != null)
            initNetty();
    }

    private void initNetty() {
        Bootstrap bootstrap = new Bootstrap();
        worker = new NioEventLoopGroup();
        try {
            bootstrap.group(worker);
            bootstrap.channel(NioSocketChannel.class);
            // The decoder turns incoming bytes into a String and the encoder turns outgoing
            // Strings into bytes, so sendMessage can pass plain text. There is no framing, so each
            // received chunk is delivered as it arrives.
            bootstrap.handler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel channel) throws Exception {
                    channel.pipeline().addLast(new StringDecoder());
                    channel.pipeline().addLast(new StringEncoder());
                    channel.pipeline().addLast(new SimpleChannelInboundHandler() {

                        @Override
                        protected void messageReceived(ChannelHandlerContext ctx, Object msg) throws Exception {
                            Llog.debug("apdebug 客户端收到消息:" + msg);
                            // Runs on the Netty event loop thread, not the Android main thread.
                            listerner.messageReceived(ctx, msg);
                        }

                        @Override
                        public void channelActive(final ChannelHandlerContext ctx) throws Exception {
                            Llog.debug("apdebug channelActive:新客户端接入");
                        }

                        @Override
                        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
                            Llog.debug("apdebug channelInactive:客户端断开");
                        }

                        @Override
                        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
                            // The error is only logged; the channel is not closed here.
                            Llog.debug("apdebug " + cause.getMessage());
                            cause.printStackTrace();
                        }
                    });
                }
            });
            // sync waits for the connect. A failure throws into the catch below, so
            // socketConnected is not called in that case.
            channelFuture = bootstrap.connect(apAddress, 8000).sync();
            listerner.socketConnected();
            // Blocks until the channel closes, either by closeSocket or from the remote side. The
            // finally block then runs.
            channelFuture.channel().closeFuture().sync();

        } catch (Exception e) {
            Llog.e(e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on success, failure and close alike, so each initNetty call releases its own
            // threads.
            worker.shutdownGracefully();
        }
    }

    /**
     * The listener, if given, receives the result of the write; the write itself does not wait.
     */
    public void sendMessage(String msg, ChannelFutureListener channelFutureListener) {
        ChannelFuture f = channelFuture.channel().writeAndFlush(msg);
        if (channelFutureListener != null) {
            f.addListener(channelFutureListener);
        }
    }


    /**
     * If initNetty never ran, worker is null; the resulting exception is caught and printed here.
     */
    public void closeSocket() {
        try {
            worker.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Has no timeout: it retries enableNetwork until it succeeds, then polls every 80 ms until
     * WiFi is active. When it returns, the result is always true.
     */
    private boolean scanWifiToConnect(String ssid, String password) {
        if (WifiDataUtils.isWiFiActive(mContext)) {
            WifiDataUtils.disConnectWifi(wifiManager);
        } else {
            WifiDataUtils.openWifi(wifiManager);
        }
        // 2 is WifiManager.WIFI_STATE_ENABLING.
        while (wifiManager.getWifiState() == 2) { // wifi正在被打开，请稍等
            SystemClock.sleep(100);
        }
        WifiConfiguration wifiConfig = this.getWifiConfiguration(ssid, password);
        boolean isConnected = false;
        while (!isConnected) {
            // Each retry adds the same configuration again before trying to enable it.
            int wcgID = wifiManager.addNetwork(wifiConfig);
            isConnected = wifiManager.enableNetwork(wcgID, true);
            SystemClock.sleep(25);
            wifiManager.reconnect();
        }
        do {
            SystemClock.sleep(80);
        } while (!WifiDataUtils.isWiFiActive(mContext));
        return true;
    }

    private WifiConfiguration getWifiConfiguration(String ssid, String psw) {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        // Android expects quoted ASCII SSIDs and keys. hiddenSSID lets the phone probe for a
        // network that does not broadcast its name.
        wifiConfiguration.SSID = "\"" + ssid + "\"";
        wifiConfiguration.preSharedKey = "\"" + psw + "\"";
        wifiConfiguration.hiddenSSID = true;
        wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        // RSN with WPA-PSK means WPA2 personal; both TKIP and CCMP are allowed.
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        return wifiConfiguration;
    }


    interface ConnectApSocketListerner {
        void messageReceived(ChannelHandlerContext ctx, Object msg);

        void socketConnected();
    }
}

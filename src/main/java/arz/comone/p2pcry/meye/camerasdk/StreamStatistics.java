/*
 * Tallies received bytes and frames between polls. appendReceiveSize and appendFrame accumulate;
 * getReceiveSize and getFPS return the totals and reset them. Nothing here is synchronized.
 */
package arz.comone.p2pcry.meye.camerasdk;

import arz.comone.utils.Llog;

/**
 * 功能 视频流量的 统计
 */
public class StreamStatistics
{
    // 接收到的音视频数据    精确到byte
    private long receiveSize   = 0;
    // 记录经过的 数据帧数
    private int frameCount    = 0;
    // 统计上一次的   时间
    private long lastTimeMills = 0;

    // 获取数据接受的流量 传输量
    public long getReceiveSize()
    {
        Llog.vm("synchronized   AAAAAA     \u83b7\u53d6\u63a5\u6536\u7684size   1   receiveSize = "+ receiveSize);
        // Read then reset, so each call returns the bytes received since the previous call.
        long temp = receiveSize;
        Llog.vm("synchronized   AAAAAA     \u83b7\u53d6\u63a5\u6536\u7684size   2   temp        = "+ temp);
        receiveSize = 0;
        Llog.vm("synchronized   AAAAAA     \u83b7\u53d6\u63a5\u6536\u7684size   3   receiveSize = "+ receiveSize);
        return temp;
    }

    // 累加流量    receiveSize

    public void appendReceiveSize(long appendSize) // size 为每次读取到的 size
    {
        Llog.vm("synchronized   BBBBBB     appendSize   1   receiveSize = "+ receiveSize+ " append "+ appendSize);

        receiveSize += appendSize;

        Llog.vm("synchronized   BBBBBB     appendSize   2   receiveSize = "+ receiveSize);

        Llog.vm("synchronized   BBBBBB     appendSize   3   receiveSize = "+ receiveSize);
    }
    // 获取  帧率  fps
    public int getFPS()
    {

        long curTimeMills = System.currentTimeMillis();  // 获取当前时间毫秒值
        // The span runs from the first frame ever counted, or from the previous getFPS.
        long timeSpan = curTimeMills - lastTimeMills;    // 时间差

        // E.g. 45 frames over 3000 ms gives 45*1000/3000 = 15. Before any frame, lastTimeMills is
        // 0 and the result is 0.
        int fps = (int)((frameCount*1000)/timeSpan);    // 每秒帧的 个数
        // 重置统计项
        frameCount = 0;
        lastTimeMills = curTimeMills;

        return fps;
    }
    // 每接受到一帧的yuv或audio数据帧    +1
    public void appendFrame()
    {
        // The timer starts only on the very first frame; after that getFPS moves it forward.
        if(lastTimeMills <= 0)
            lastTimeMills = System.currentTimeMillis();  // 赋值上一次的 时间戳

        frameCount++;
    }
}

package arz.comone.p2pcry;

public interface GetPicObserver {
    /**
     * 一条消息会回调多次，请不要对缓存数据进行操作。
     *
     * @param msg
     * @param rawData
     * @param rawOffset
     * @param rawSize
     * @param width
     * @param height
     */
    void onPicData(P2PGetPicItem msg, byte[] rawData, int rawOffset, int rawSize, int width, int height);

    /**
     * Called after the last onPicData for a request.
     */
    void finished();
}

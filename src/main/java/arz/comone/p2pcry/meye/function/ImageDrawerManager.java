/*
 * Routes decoded stream data to on-screen drawers and audio players, and is reached through one
 * shared instance created when the class loads. The arrays hold Debug_WindowCount slots, which is
 * 1. Each create method fills every slot with a started AudioPlayer and drawer, and
 * deleteAllDrawer stops and clears them again. Between those calls, playback video goes straight
 * to slot 0's drawer, and all audio goes to slot 0's player. Live video goes to the frame listener
 * when one is set, and to the drawer otherwise.
 */
package arz.comone.p2pcry.meye.function;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import arz.comone.p2pcry.StreamObserver;
import arz.comone.p2pcry.meye.camerasdk.AVStreamItem;
import arz.comone.p2pcry.meye.camerasdk.AudioFirstStreamItem;
import arz.comone.p2pcry.meye.camerasdk.PlaybackItem;
import arz.comone.utils.Llog;

import com.norretro.sharklibrary.entrance.SharkHeader;

public class ImageDrawerManager implements StreamObserver {
    /**
     * Created eagerly and returned by Instant(). The constructor is public, so other instances can
     * still be built.
     */
    private static ImageDrawerManager imageDrawerManager = new ImageDrawerManager();
    /**
     * Sizes all three arrays and bounds every loop. The stream callbacks and the camera-ID
     * accessors only ever touch slot 0.
     */
    private int Debug_WindowCount = 1;

    //控件成员
    public IImageDrawer[] IImageDrawers;
    private AudioPlayer[] audioPlayers;
    private SharkHeader.OnFrameListener onFrameListener;
    private String[] deviceIDs;

    @Deprecated
    public interface ITouchNotify {
        void OnTouch(int nParam);
    }

    public static ImageDrawerManager Instant() {
        return imageDrawerManager;
    }

    public ImageDrawerManager() {
        deviceIDs = new String[Debug_WindowCount];
        IImageDrawers = new IImageDrawer[Debug_WindowCount];
        audioPlayers = new AudioPlayer[Debug_WindowCount];
    }

    /**
     * Picks the drawer type per call: SharkGLSurfaceView when isFishEye is true, otherwise
     * GLSurfaceDrawerCustom with a null touch notify.
     */
    public void createDrawer(Context context, boolean isFishEye){
        for (int i = 0; i < Debug_WindowCount; i++) {
            audioPlayers[i] = new AudioPlayer();
            audioPlayers[i].Start();

            if (isFishEye){
                IImageDrawers[i] = new SharkGLSurfaceView(context);
            } else {
                IImageDrawers[i] = new GLSurfaceDrawerCustom(context, null);
            }
            IImageDrawers[i].Start();
        }
    }
    @Deprecated
    public void createDrawer(Context context) {
        // Delegates with a null notify, so the drawers send no touch callbacks.
        createAllDrawer(context , null);
    }

    /**
     * Every slot gets a GLSurfaceDrawerCustom carrying the given notify, and it is started right
     * away.
     */
    public void createAllDrawer(Context context, ITouchNotify notify) {
        for (int i = 0; i < Debug_WindowCount; i++) {
            audioPlayers[i] = new AudioPlayer();
            audioPlayers[i].Start();

            IImageDrawers[i] = new GLSurfaceDrawerCustom(context , notify);
            IImageDrawers[i].Start();
        }
    }

    /**
     * Needs a create method to have run first, because the loop calls Stop on each slot's objects
     * directly.
     */
    public void deleteAllDrawer() {
       for (int i = 0 ; i < Debug_WindowCount ; i++){
           audioPlayers[i].Stop();
           audioPlayers[i] = null ;

           IImageDrawers[i].Stop();
           IImageDrawers[i] = null;
       }
        // Clearing the listener sends later live frames back to the drawer.
        onFrameListener = null;
    }

    public void addCameraID(String deviceID){
        // Always writes slot 0, so each call replaces the previously stored ID.
        deviceIDs[0] = deviceID ;
    }

    public String getCameraID(){
        return deviceIDs[0];
    }

    @Deprecated
    public void onAudioData() {
    }

    @Deprecated
    public int onFunction(int nID) {
        return IImageDrawers[0].OnFunction(nID);
    }

    /**
     * While this is non-null, live YUV frames are handed to it and are not drawn. Passing null
     * restores drawing.
     */
    public void setOnFrameListener(SharkHeader.OnFrameListener onFrameListener){
        this.onFrameListener = onFrameListener;
    }

    @Deprecated
    public int Reset() {
        for (int i = 0; i < Debug_WindowCount; i++) {
            IImageDrawers[i].Reset();
        }
        return 0;
    }


    @Deprecated
    public SurfaceView getView() {
        return (SurfaceView) IImageDrawers[0].GetView();
    }


    @Override
    public void OnYUVData(PlaybackItem item, byte[] data, int nWidth, int nHeight, int nUserID) {
        Llog.vm("ImageDrawerManager收到    回放    普通视频流   尺寸："+nWidth+"x"+nHeight+";  length:" + data.length);
        // Playback video ignores onFrameListener and is always drawn by slot 0.
        IImageDrawers[0].DrawYUV(data, nWidth, nHeight);
    }

    @Override
    public void OnAudioData(PlaybackItem item, byte[] data, int length, int nUserID) {
        Llog.dm("ImageDrawerManager收到    回放    普通音频流   length:" + length);
        // The whole received length is forwarded, starting at offset 0.
        audioPlayers[0].SendData(data, 0, length);
    }

    @Override
    public void OnYUVData(AVStreamItem item, byte[] data, int nWidth, int nHeight, int nUserID) {
        Llog.vm("ImageDrawerManager收到    直播    普通视频流   尺寸："+nWidth+"x"+nHeight+";  length:" + data.length);
        // Only live video checks the listener; audio is always played.
        if (null != onFrameListener){
            onFrameListener.onYUVFrame(data, nWidth, nHeight);
        } else{
            IImageDrawers[0].DrawYUV(data, nWidth, nHeight);
        }

    }

    @Override
    public void OnAudioData(AVStreamItem item, byte[] data, int length, int nUserID) {
        Llog.dm("ImageDrawerManager收到    直播    普通音频流   length:" + length);
        audioPlayers[0].SendData(data, 0, length);
    }

    @Override
    public void OnAudioData(AudioFirstStreamItem item, byte[] data, int length, int nUserID) {
        Llog.dm("ImageDrawerManager收到        音频优先流？   length:" + length);
        audioPlayers[0].SendData(data, 0, length);
    }



    /**
     * Contract shared by the drawer views. Start is called right after construction and Stop on
     * deletion, and GetView returns the view to place in a layout.
     */
    public interface IImageDrawer {

        void DrawYUV(byte[] pYUVBuffer, int nWidth, int nHeight);

        void DrawRGB(int[] pRGBBuffer, int nWidth, int nHeight);

        int Start();

        int Stop();

        int Reset();

        View GetView();

        int OnFunction(int nID);

        void setSingleTapListener(OnSingleTapListener singleTapListener);

        void setDragEdgeListener(OnDragEdgeListener dragEdgeListener);

    }


    @Deprecated
    public void deleteCameraID(int index) {
        // The index must be 0 while there is one slot, or the array access throws.
        deviceIDs[index] = null;
    }

    @Deprecated
    public void deleteCameraID(String deviceID) {
        for (int i = 0 ; i < Debug_WindowCount ; i++){
           // The match ignores case and clears only the first match. Every slot scanned before a
           // match must hold an ID, since equalsIgnoreCase is called on it.
           if (deviceIDs[i].equalsIgnoreCase(deviceID)){
               deviceIDs[i] = null;
               break;
           }
        }
    }


    @Deprecated
    public int getCameraCount() {
        // Counts non-null slots, so with one slot the result is 0 or 1.
        int count = 0;
        for (int i = 0; i < Debug_WindowCount; i++) {
            if (deviceIDs[i] == null) {
                continue;
            } else {
                count++;
            }
        }
        return count;
    }


}

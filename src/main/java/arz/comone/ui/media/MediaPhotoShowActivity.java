/*
 * Shows one saved picture from a list handed in by a fragment, and returns the pictures the user
 * chose to delete. Pictures from devices of type 32 are drawn by a panorama texture view. That
 * library asks for a bitmap through onProvideBitmap, and Glide loads the file into it. Other
 * pictures go to a swipeable gallery whose selection changes drive onItemSelected. For data types
 * 3 and 5 the picture's camera is looked up in the cached device list and asked for its card
 * recordings; the title's right button shows only when the picture's second falls inside one
 * recording, and tapping it opens card replay. mediaData, selPos, picEventTimeSec and dataList are
 * shared state between these callbacks.
 */
package arz.comone.ui.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import arz.comone.app.AppCache;
import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.DistortionBean;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.constant.MyConstant;
import arz.comone.dao.DDbUtils;
import arz.comone.dao.MediaData;
import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.p2pcry.beans.VideoDataModel;
import arz.comone.p2pcry.beans.VideoListModel;
import arz.comone.restful.v0.RowsObjBean;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.ui.rePlay.ReplaySDCardCryActivity;
import arz.comone.utils.BitmapUtil;
import arz.comone.utils.FileHelper;
import arz.comone.utils.Llog;
import arz.comone.utils.ShareUtil;
import arz.comone.utils.TipToast;
import arz.comone.widget.SingleGallery;

import butterknife.OnClick;

import cn.weltavex.uush.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norretro.sharklibrary.entrance.SharkHeader;
import com.norretro.sharklibrary.entrance.SharkLibrary;
import com.norretro.sharklibrary.texture.SharkBitmapTexture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaPhotoShowActivity extends BaseCompatActivity implements AdapterView.OnItemSelectedListener, SharkHeader.IBitmapProvider, SharkHeader.ISharkLibStatus {
    private static final String TAG = MediaPhotoShowActivity.class.getSimpleName() ;
    /**
     * Stays null for pictures not of device type 32; onResume and onPause check for that before
     * forwarding lifecycle calls.
     */
    private SharkLibrary sharkLibrary;
    /**
     * Handed over by the library in onProvideBitmap; the Glide target passes each loaded bitmap to
     * it.
     */
    private SharkBitmapTexture.Callback callback;
    /**
     * Recomputed from the current picture's device type; when views are built it chooses the
     * panorama view over the gallery.
     */
    private boolean isFishDevice;

    /**
     * Opens this screen for a result; the list travels as a Serializable extra, and the result
     * carries the deletion list built in finishActivityBackData.
     */
    public static void jump(Fragment fragment, MediaData mediaDataPic, List<MediaData> mediaDataList, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), MediaPhotoShowActivity.class);
        intent.putExtra("mediaDataPic", mediaDataPic);
        intent.putExtra("mediaDataList", (Serializable) mediaDataList);
        fragment.startActivityForResult(intent, requestCode);
    }

    private View panoramicMode;
    /**
     * 需要删除的数据列表
     */
    private List<MediaData> deleteMediaDataList = new ArrayList<>();

    private List<MediaData> mediaDataList;
    private MediaData mediaData;
    private SingleGallery gallery;
    /**
     * Index of the shown picture in mediaDataList; it starts at the opened picture and follows
     * gallery selection.
     */
    private int selPos = 0;
    private GalleryAdapter galleryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_preview_photo_aty);
        setTitleBackgroundColorRes(R.color.white);
        setStatusBarColorRes(R.color.white);

        Intent intent = getIntent();
        // Both extras are read without null checks, so callers are expected to come through jump,
        // which always puts them.
        mediaData = (MediaData) intent.getSerializableExtra("mediaDataPic");
        mediaDataList = (List<MediaData>) intent.getSerializableExtra("mediaDataList");

        Llog.waring("接收的图片列表：" + Arrays.toString(mediaDataList.toArray()));

        setTitleName(mediaData.getEventDate() + " " + mediaData.getEventTime());
        // dataType and deviceID come from the opened picture only; later selections change
        // mediaData but not these two fields.
        dataType = mediaData.getDataType();
        deviceID = mediaData.getDeviceID();
        isFishDevice = mediaData.getDeviceType() == 32;
        // onItemSelected covers the pictures swiped to; the opened one (with the panorama view, the
        // only one) has its card recordings asked for here.
        if (dataType == 3 || dataType == 5) {
            // Milliseconds become whole seconds by truncation, so a stamp of 125900 gives 125.
            picEventTimeSec = (int) (mediaData.getEventTimeStamp() / 1000);
            requestSDRecordList();
        }


        // This only warns with a toast; the screen still loads when storage is not mounted.
        checkExternalStorageState();
        initViewsThenDealData(dataType);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Llog.info("******** 本地图片界面onResume ***********");
        if (sharkLibrary != null) {
            sharkLibrary.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sharkLibrary != null) {
            sharkLibrary.onPause(this);
        }
    }

    @Override
    public void onSharkStatus(SharkHeader.SharkStatusType type) {
        switch (type) {
            case StatusModeNormal: {
                Llog.info("当前全景库状态   普通");
                panoramicMode.setBackground(getDrawable(R.drawable.media_preview_pic_fish_mode_normal));
                break;
            }
            case StatusModeFlat: {
                Llog.info("当前全景库状态   平铺拉伸");
                panoramicMode.setBackground(getDrawable(R.drawable.media_preview_pic_fish_mode_flat));
                break;
            }
            case StatusModeCylinder: {
                Llog.info("当前全景库状态   圆柱");
                panoramicMode.setBackground(getDrawable(R.drawable.media_preview_pic_fish_mode_cylinder));
                break;
            }
            case StatusModeTetrad: {
                Llog.info("当前全景库状态   四分屏");
                panoramicMode.setBackground(getDrawable(R.drawable.media_preview_pic_fish_mode_tetrad));
                break;
            }
        }
    }

    @Override
    public void onProvideBitmap(SharkBitmapTexture.Callback callback) {
        Llog.info("浏览图片的纹理回调。");
        this.callback = callback;
        updateImageViaPath(mediaData.getPicPath());
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "MediaPhotoShowActivity onItemSelected position" + position );
        selPos = position;
        mediaData = (MediaData) galleryAdapter.getItem(selPos);

        isFishDevice = mediaData.getDeviceType() == 32;
        setTitleName(mediaData.getEventDate() + " " + mediaData.getEventTime());

        if (mediaData.getDataType() == 3 || mediaData.getDataType() == 5) {
            Llog.info("图片来源是 报警 或 人脸识别。");
            picEventTimeSec = (int) (mediaData.getEventTimeStamp() / 1000);
            requestSDRecordList();
            if (titleRightBtn != null) {
                // Visibility comes from the recording list held now, which may still belong to the
                // earlier picture; dealSDCardInfo sets it again when the new list arrives.
                titleRightBtn.setVisibility(checkSDRecordExistive(picEventTimeSec, dataList) ? View.VISIBLE : View.GONE);
            }
        }

        // A missing file ends the screen, and the entry is also removed from MediaDataManager.
        if (!FileHelper.isExist(mediaData.getPicPath())) {
            TipToast.show(this, getString(R.string.media_preview_tip_file_not_exist));
            MediaDataManager.remove(mediaData);
            finish();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Index into the mode order built by nextDisplayMode; 0 is the normal mode.
     */
    private int displayModeIndex = 0;

    @OnClick(R.id.media_preview_pic_fish_mode)
    void PanoramicViewPic() {
        // Steps to the next mode in the fixed cycle and sends it to the library.
        SharkHeader.SharkStatusType type = nextDisplayMode();
        sharkLibrary.dealCommand(type, this);
    }

    @OnClick(R.id.media_preview_pic_delete_btn)
    void deletePic() {
        CommonDialog.createDialog(this)
                .setTitle(getString(R.string.smart_fragment_sure_delete_photo))
                .setSureText(getString(R.string.media_delete_dialog_confirm_btn_txt))
                .setCancelText(getString(R.string.media_delete_dialog_cancel_btn_txt))
                .showDialog(new CommonDialog.DialogOnClickListener() {
                    @Override
                    public void onSure() {
                        // Only the current picture is added, and the screen closes right away, so
                        // the list returned this way holds one entry.
                        deleteMediaDataList.add(mediaData);
                        Llog.info(TAG + ":" + deleteMediaDataList.toString());
                        finishActivityBackData();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * 添加返回命令  回传删除列表。
     */
    @Override
    protected void titleClickLeft(View v) {
        Llog.info(TAG + ":后退按钮携带数据返回给MediaFragment");
        // Back goes through the same return path, so the caller always receives a list, even if it
        // is empty.
        finishActivityBackData();
    }

    /**
     * 携带数据返回。
     */
    private void finishActivityBackData() {
        Intent intent = new Intent();
        intent.putExtra("deleteMediaDataList", (Serializable) deleteMediaDataList);
        // This result code is what the caller must check to read "deleteMediaDataList"; the list may
        // be empty.
        setResult(MyConstant.MediaFragmentConstant.MEDIAPHOTOSHOWACTIVITY_TO_MEDIAFRAGMENT_REPOSECODE, intent);
        finish();
    }

    @OnClick(R.id.media_preview_pic_share_btn)
    void sharePic() {
        String shareImgPath = mediaData.getPicPath();
        // Type-32 pictures are first composed into a share image and are shared only when that
        // yields a path; other pictures open MediaPhotoPSActivity with request code 1.
        if (mediaData.getDeviceType() == 32) {
            shareImgPath = BitmapUtil.composeFishSharePic(shareImgPath);
            if (!TextUtils.isEmpty(shareImgPath))
                ShareUtil.sharePic(this, shareImgPath);
        } else {
            MediaPhotoPSActivity.jump(this, shareImgPath, 1);
        }
    }

    /**
     * 图片来源
     */
    private int dataType;
    private String deviceID;
    /**
     * 有报警联动的时间戳
     */
    private int picEventTimeSec;
    /**
     * 当前设备sd卡录像列表;
     */
    private List<VideoDataModel> dataList = new ArrayList<>();
    private ViewDeviceJson viewDeviceJson;

    /**
     * 报警联动
     */
    @Override
    protected void titleClickTitle(View v) {
        Llog.info("报警联动按钮点击, 媒体来源：" + dataType);
        // Replay opens only when the event second lies inside a known recording; viewDeviceJson is
        // set by requestSDRecordList once the camera was found.
        if (checkSDRecordExistive(picEventTimeSec, dataList)) {
            // Rounds down to the start of the minute, so 125 becomes 120, and the rounded value
            // stays in the field.
            picEventTimeSec = (picEventTimeSec / 60) * 60;  //每分钟0秒
            ReplaySDCardCryActivity.jump(this, viewDeviceJson, picEventTimeSec);
        } else {
            TipToast.show(this, getString(R.string.media_preview_tip_no_sdcard_video));
        }
    }


    /**
     * Asks the picture's camera, found in the cached device list, for its card's recording list;
     * the reply reaches dealSDCardInfo through sdCardHandler.
     */
    private void requestSDRecordList() {
        // The camera list is cached as JSON per user id. If it, its obj or its rows are missing,
        // no request is sent and the button keeps its state.
        UUResponse<RowsObjBean<ViewDeviceJson>> cached = new Gson().fromJson(
                SharedPrefUtil.getCameraList(AppCache.getInstance().getUser().getUser_id()),
                new TypeToken<UUResponse<RowsObjBean<ViewDeviceJson>>>() {
                }.getType());
        if (cached == null || cached.getObj() == null || cached.getObj().getRows() == null) {
            return;
        }
        for (ViewDeviceJson device : cached.getObj().getRows()) {
            // Every device with a matching id sends a request, and the last match is the one kept
            // in viewDeviceJson.
            if (device.getDevice_id().equals(mediaData.getDeviceID())) {
                viewDeviceJson = device;
                CameraManager.getSDCardVideoList(viewDeviceJson, sdCardHandler);
            }
        }
    }

    /**
     * Created as the activity is built, so replies are handled on the main thread, where the title
     * button may be changed.
     */
    private Handler sdCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dealSDCardInfo(msg);
        }
    };

    /**
     * 处理sd卡录像列表的响应。
     */
    private void dealSDCardInfo(Message msg) {
        DeviceRspModel deviceRspModel = (DeviceRspModel) msg.obj;
        // Only command code 6 is handled; other replies through this handler are ignored.
        if (deviceRspModel.getCmdCode() == 6) {
            if (!deviceRspModel.isSuccess()) {
                Llog.error("获取sdcard录像列表  失败  (设备不在线或没有录像。    没有sdcard的可能很小，因为会首先检测有没有sdcard)");
            } else {
                VideoListModel videoList = (VideoListModel) deviceRspModel.getObj();
                // Replaces the whole list, so later checks use the last reply received.
                dataList = videoList.getVideoList();
                Llog.info("视频列表数目 = " + dataList.size() + " ; 内容：" + dataList.toString());
                if (titleRightBtn != null) {
                    boolean isExist = checkSDRecordExistive(picEventTimeSec, dataList);
                    titleRightBtn.setVisibility(isExist ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Both ends are inclusive. With a recording from 100 to 200, events at 100 and 200 match but
     * 201 does not. An empty list gives false.
     */
    private boolean checkSDRecordExistive(int eventTimeSec, List<VideoDataModel> videoDataModelList) {
        boolean result = false;
        Llog.error("报警图片事件时间：" + eventTimeSec + ", 卡录像列表：" + videoDataModelList);
        for (VideoDataModel videoDataModel : videoDataModelList) {
            if (eventTimeSec >= videoDataModel.getStartTime() && eventTimeSec <= videoDataModel.getEndTime()) {
                Llog.error("****************  图片时间戳在卡录像列表范围内 ****************");
                result = true;
                break;
            }
        }
        return result;
    }

    private void initViewsThenDealData(int dataType) {

        // Falls back to 0 when the picture's id is not in the list.
        selPos = getSelectPosition(mediaData, mediaDataList);

        panoramicMode = findViewById(R.id.media_preview_pic_fish_mode);

        if (isFishDevice) {
            // Uses the stored distortion for this device and fish id if there is one; otherwise
            // the library gets the default parameters.
            DistortionBean distortionBean = DDbUtils.findDistortion(mediaData.getDeviceID(), mediaData.getFishID());

            panoramicMode.setVisibility(View.VISIBLE);
            findViewById(R.id.local_picture_play_gl_texture_view).setVisibility(View.VISIBLE);
            findViewById(R.id.local_play_media_fish_btn_l_layout).setVisibility(View.GONE);

            sharkLibrary = SharkLibrary.initForImage(this,
                    distortionBean != null ? distortionBean.getParam_content()
                            : MyConstant.DEFAULT_SHARK_DISTORTION,
                    R.id.local_picture_play_gl_texture_view, true);


            sharkLibrary.dealCommand(SharkHeader.SharkStatusType.StatusIInstallOnTop, this);
            sharkLibrary.onResume(this);

            sharkLibrary.setBackgroundColorRes(R.color.white);

        } else {
            // INVISIBLE hides the mode button but keeps its space in the layout.
            panoramicMode.setVisibility(View.INVISIBLE);

            galleryAdapter = new GalleryAdapter(this, mediaDataList);
            gallery = (SingleGallery) findViewById(R.id.local_play_photo_gallery);
            gallery.setVisibility(View.VISIBLE);
            gallery.setAdapter(galleryAdapter);
            gallery.setSelection(selPos);
            gallery.setSpacing(50);
            gallery.layout(0, 69, 0, 90);
            gallery.setCanFlyable(false);

            // From here selections flow to onItemSelected, which keeps selPos and mediaData in
            // step with the gallery.
            gallery.setOnItemSelectedListener(this);
        }

    }


    /**
     * target
     * 赋值图像资源。
     */
    private SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
        // The texture is resized to the bitmap's size before the bitmap is handed over. Both
        // sharkLibrary and callback must already be set, which holds when the load began in
        // onProvideBitmap.
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
            sharkLibrary.onTextureResize(bitmap.getWidth(), bitmap.getHeight());
            callback.texture(bitmap);
        }
    };


    private void updateImageViaPath(String path) {
        Llog.debug("glide开始加载图片，path：" + path);
        // Memory and disk caches are both skipped, so each call decodes the file as it is now.
        Glide.with(this)
                .load(path)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(target);

    }

    /**
     * The order is rebuilt on each call, and the index advances before it is read. From 0, calls
     * give cylinder, tetrad and flat; then the index reaches 4, wraps to 0, and gives normal.
     */
    private SharkHeader.SharkStatusType nextDisplayMode() {
        List<SharkHeader.SharkStatusType> types = new ArrayList<>();
        {
            types.add(SharkHeader.SharkStatusType.StatusModeNormal);
            types.add(SharkHeader.SharkStatusType.StatusModeCylinder);
            types.add(SharkHeader.SharkStatusType.StatusModeTetrad);
            types.add(SharkHeader.SharkStatusType.StatusModeFlat);
        }
        displayModeIndex++;
        if (displayModeIndex >= types.size())
            displayModeIndex = 0;
        return types.get(displayModeIndex);
    }

    /**
     * Loads the same way as updateImageViaPath, but from a Uri.
     */
    private void updateImageViaUri(Uri uri) {
        Llog.debug("glide开始加载图片，uri：" + uri);
        Glide.with(this)
                .load(uri)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(target);

    }

    private int getSelectPosition(MediaData mediaData, List<MediaData> mediaDataList) {
        int position = 0;
        for (int i = 0; i < mediaDataList.size(); i++) {
            // Matched by id; the first match wins.
            if (mediaData.getId() == mediaDataList.get(i).getId()) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * true 下一张，false 上一张
     *
     * @param isNext
     */
    private void updateImg(boolean isNext) {
        // Stops at either end without wrapping: with three pictures and selPos 2, asking for the
        // next one only logs. Otherwise it reloads through Glide into the panorama target and
        // updates the title.
        if (isNext) {
            if (selPos == mediaDataList.size() - 1) {
                Llog.info("已经是最后一张了");
                return;
            }
            ++selPos;
        } else {
            if (selPos == 0) {
                Llog.info("已经是第一张了");
                return;
            }
            --selPos;
        }

        Llog.info("更新图片");
        mediaData = mediaDataList.get(selPos);
        isFishDevice = mediaData.getDeviceType() == 32;
        updateImageViaPath(mediaData.getPicPath());
        setTitleName(mediaData.getEventDate() + " " + mediaData.getEventTime());
    }

    /**
     * 查看外部存储卡状态
     */
    public void checkExternalStorageState() {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            TipToast.show(this, getString(R.string.media_play_tip_external_storage_state_error));
        }
    }

}

/*
 * Plays back one camera's cloud recordings for a chosen UTC day from OSS buckets, and can download
 * or delete the picked recording. The order passed to jump leads to getCloudAddrs, which fetches
 * the server list. getCloudVideoList and getAliyunRxJava2 then list each bucket's event folders
 * into AliyunM3u8Obj entries for the horizontal list. Picking an entry parses its m3u8 on a worker
 * thread, presigns every segment, writes a local playlist and gives it to the ijk player, which
 * draws either on the zoomable TextureView or, for fisheye cameras, on the panorama library's
 * surface. Picking is gated by cloudLimit, refreshed on every onResume; currentCloudVideo holds
 * the pick that download and delete act on.
 */
package arz.comone.ui.cloud.aliyun;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import arz.comone.app.AppCache;
import arz.comone.app.AppComOne;
import arz.comone.base.BaseActivtiy;
import arz.comone.beans.CloudAliyunServerInfo;
import arz.comone.beans.CloudOrderBean;
import arz.comone.beans.DistortionBean;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.beans_local.AlbumIndexBean;
import arz.comone.beans_local.AlbumJson;
import arz.comone.dao.DDbUtils;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.cloud.CloudUseCloudCardActivity;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.ui.play.Definition;
import arz.comone.utils.DateUtil;
import arz.comone.utils.FileDownloadManager;
import arz.comone.utils.FileUtil;
import arz.comone.utils.Llog;
import arz.comone.utils.TipToast;
import arz.comone.widget.CircleProgress;
import arz.comone.widget.DefinitionView;
import arz.comone.widget.ReplayCalendarPicker;
import arz.comone.widget.ZoomTextureView;

import cn.weltavex.uush.R;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.OSSObjectSummary;
import com.google.android.apps.muzei.render.GLTextureView;
import com.iheartradio.m3u8.Encoding;
import com.iheartradio.m3u8.Format;
import com.iheartradio.m3u8.PlaylistParser;
import com.iheartradio.m3u8.PlaylistWriter;
import com.iheartradio.m3u8.data.MediaPlaylist;
import com.iheartradio.m3u8.data.Playlist;
import com.iheartradio.m3u8.data.TrackData;
import com.iheartradio.m3u8.data.TrackInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.norretro.sharklibrary.entrance.SharkHeader;
import com.norretro.sharklibrary.entrance.SharkLibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The activity is its own click listener, list-pick listener, TextureView surface listener and
 * panorama-library callback receiver, so every one of these callbacks reads and writes the same
 * player, surface and selection fields below.
 */
public class ReplayCloudActivity extends BaseActivtiy implements View.OnClickListener, ReplayCloudAdapter.OnRecordVideoPickListener, TextureView.SurfaceTextureListener, SharkHeader.IOnSurfaceReadyCallback, SharkHeader.ISharkLibStatus {

    /**
     * Read from the device in initRes. It chooses the render path: panorama GL view or zoomable
     * TextureView. It also decides whether video size changes reshape the TextureView.
     */
    private boolean isFishDevice = false;
    private DefinitionView definitionView;
    private ViewDeviceJson viewDeviceJson;
    private TextureView glTextureView; //全景library纹理
    /**
     * Only assigned on the non-fisheye path and stays null for fisheye devices, which is why the
     * size-change listener checks isFishDevice before touching it.
     */
    private ZoomTextureView textureView;
    private SharkLibrary sharkLibrary;
    private ImageView loadingPreviewIV;
    private View loadingLLayout;
    private CircleProgress loadingProgress;
    private ReplayCloudAdapter cloudVideoAdapter;
    /**
     * Last source handed to the player. stopIJKPlay stops and resets only once this is non-empty,
     * so the first play after launch goes straight to setDataSource on the fresh player.
     */
    private String mPlayUrl;
    /**
     * Access type of the device's current order. "wait_none" holds until getDeviceCloudInfos
     * answers, and picks are ignored meanwhile. "w" makes a pick open a purchase prompt instead of
     * playing. Any other value lets the pick play.
     */
    private String cloudLimit = "wait_none";
    private IjkMediaPlayer ijkMediaPlayer;
    /**
     * Surface shared by both render paths. onSurfaceReady fills it for fisheye devices and
     * onSurfaceTextureAvailable for the others; onSurfaceTextureDestroyed clears it. onPrepared
     * hands it to the player again after a new source is prepared.
     */
    private Surface mSurface;
    private boolean isNoMoreData = false;
    private TextView cloudEventCountTV, cloudLeftDaysTV;
    private ProgressBar videoProgressSB;
    private TextView videoProgressTV, videoTotalLengthTV;
    /**
     * Created lazily and nulled on stop, because a cancelled java.util.Timer throws
     * IllegalStateException if asked to schedule again.
     */
    private Timer progressTimer;
    /**
     * Duration in milliseconds, read in onPrepared. It sets the total-length label, the progress
     * bar maximum and the timer's refresh period.
     */
    private long videoDuraMills;
    private TextView cloudBuyBtnTV;
    /**
     * Built while the activity is constructed on the main thread, so it runs timer ticks from the
     * Timer's own thread on the UI thread, where views may be changed.
     */
    private Handler videoProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgID = msg.what;
            switch (msgID) {
                // Message id posted by the progress timer. The position in milliseconds is shown
                // as mm:ss and also set as the bar value, on the same scale as the bar maximum
                // taken from the duration.
                case 0x1357://视频进度
                    if (ijkMediaPlayer != null) {
                        videoProgressTV.setText(DateUtil.mills2StringUTC(ijkMediaPlayer.getCurrentPosition(), "mm:ss"));
                        videoProgressSB.setProgress((int) ijkMediaPlayer.getCurrentPosition());
                    }
                    break;
            }
        }
    };

    //时间相关
    //当前日期的零点时间戳，单位毫秒
    private long currentZeroTimeUTC;
    /**
     * Order from the intent. Here it is only used once, to ask for the storage server addresses in
     * initViews.
     */
    private CloudOrderBean cloudOrderBean;
    /**
     * Filled by getCloudAddrs. The first entry supplies the endpoint for the OSS client, and every
     * entry's bucket is listed for each day's query.
     */
    private List<CloudAliyunServerInfo> aliyunServerInfos;
    /**
     * Replaced on each getCloudVideoList call. Presigning in getM3u8List and parseM3u8ThenPlay and
     * deleting in deleteAliyunRxJava all go through it, so a list query must have run before a
     * video can be picked, played or deleted.
     */
    private AliyunManager aliyunManager;
    //每次查询的最大条数
    private int pageSize = 1000;
    /**
     * Set to true and not reassigned in this class, so parseM3u8ThenPlay always signs each segment
     * and writes the rebuilt playlist.
     */
    private boolean isPrivate = true;//阿里云的存储是否为私有读，true表示私有
    private int offset = 0;// 每次查询成功后增加 pageSize，初始为0
    private int cloudVideoTotalCounts = 0; // 一天总共有多少条事件
    private boolean isNoEvent = false;//今天是否没有事件

    /**
     * Set when a video is picked; download and delete act on it, parseM3u8ThenPlay stores the
     * signed segment URLs on it, and a finished delete sets it back to null.
     */
    private AliyunM3u8Obj currentCloudVideo = null;//当前视频，初始化为 null
    private TextView dateBtn;//日期选择按钮

    /**
     * Both extras are Serializable and read back in initRes under the same keys. The device must
     * not be null, since initRes calls isFishDevice on it at once.
     */
    public static void jump(Context context, ViewDeviceJson device, CloudOrderBean cloudOrderBean) {
        Intent intent = new Intent();
        intent.setClass(context, ReplayCloudActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("cloud_order", cloudOrderBean);
        context.startActivity(intent);
    }

    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.replay_cloud_activity);
        //设置标题
        activityRes.setName(getString(R.string.replay_cloud_aty_title));
        //设置按钮监听
        activityRes.getButtonIDList().add(R.id.replay_cloud_buy_btn_l_layout);

        // These two extras must be read before initViews runs, because initViews starts the
        // address lookup from the order and picks the render path from the device.
        cloudOrderBean = (CloudOrderBean) getIntent().getSerializableExtra("cloud_order");
        viewDeviceJson = (ViewDeviceJson) getIntent().getSerializableExtra("device");

        //判断是否是鱼眼摄像机（需要全景库进行全景转换）
        isFishDevice = viewDeviceJson.isFishDevice();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.replay_cloud_activity_backgroud_color);

        // The player is created before the views, so that surface callbacks from the TextureView
        // or the panorama library, which call setSurface on it, find it already built.
        initIJK();
        initViews();
        getSaveButton().setVisibility(View.GONE);
    }

    private void initViews() {
        loadingLLayout = findViewById(R.id.replay_loading_l_layout);
        loadingPreviewIV = (ImageView) findViewById(R.id.replay_loading_preview_iv);
        loadingProgress = (CircleProgress) findViewById(R.id.replay_loading_circle_progress);

        Button cloudSourceBtn = (Button) findViewById(R.id.replay_cloud_delete_video_btn);
        cloudSourceBtn.setOnClickListener(this);

        Button cloudDownloadBtn = (Button) findViewById(R.id.replay_cloud_definition_switch_btn_test);
        cloudDownloadBtn.setOnClickListener(this);

        cloudEventCountTV = (TextView) findViewById(R.id.replay_cloud_event_count_per_day_tv);
        dateBtn = (TextView) findViewById(R.id.replay_cloud_calendar_pick_btn_tv);
        dateBtn.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        dateBtn.setOnClickListener(this);
        // Today's midnight in UTC, in milliseconds. The label and the folder query both format
        // this value as yyyy-MM-dd in UTC, so the date shown and the date queried always match.
        currentZeroTimeUTC = DateUtil.getZeroTimeUTC(System.currentTimeMillis());
        Llog.debug("当前日期零点时间戳：" + currentZeroTimeUTC);
        dateBtn.setText(DateUtil.DateToStringUTC(new Date(currentZeroTimeUTC),
                "yyyy-MM-dd"));
        cloudBuyBtnTV = (TextView) findViewById(R.id.replay_cloud_buy_btn_tv);
        cloudLeftDaysTV = (TextView) findViewById(R.id.replay_cloud_left_days_tv);

        /**
         * 录像列表
         */
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.replay_cloud_recycler_view);
        // 这里是布局设置为1列横向排列，也就是横向
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        cloudVideoAdapter = new ReplayCloudAdapter(this);
        cloudVideoAdapter.setOnRecordVideoPickListener(this);
        cloudVideoAdapter.setFishDevice(isFishDevice);

        // Each load-more request runs getCloudVideoList again for the current date and appends
        // whatever it returns to the list.
        cloudVideoAdapter.setOnLoadMoreListener(new ReplayCloudAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Llog.debug("加载下一页");
                getCloudVideoList();
            }
        });

        // The server lookup below is started only after the adapter is attached, so its results,
        // which arrive later on the main thread, have a list to append to.
        recyclerView.setAdapter(cloudVideoAdapter);

        // 获取云存储地址，再向这几个地址中查询数据
        if (cloudOrderBean != null)
            getCloudAddrs(cloudOrderBean);

        definitionView = (DefinitionView) findViewById(R.id.replay_cloud_smart_tool_bar);
        definitionView.setOnDefinitionChangeListener(new DefinitionView.OnDefinitionChangeListener() {
            @Override
            public void onDefinitionEvent(Definition definition) {

            }
        });

        // Fisheye video is drawn by the panorama library on its own GL view, so the plain
        // TextureView is hidden and gets no listener; the player's surface then arrives through
        // onSurfaceReady once initSharkLib has run.
        if (isFishDevice) {
            Llog.debug("全景设备");
            //隐藏播放器窗口
            findViewById(R.id.replay_cloud_texture_view).setVisibility(View.GONE);
            //获取该设备的变形参数
            initSharkWithArgument();
        } else {
            textureView = (ZoomTextureView) findViewById(R.id.replay_cloud_texture_view);
            // 给textureView增加SurfaceTextureListener，当surface准备好，交给播放器
            textureView.setSurfaceTextureListener(this);
        }

        videoProgressSB = (ProgressBar) findViewById(R.id.replay_cloud_progress_seek_bar);
        videoProgressTV = (TextView) findViewById(R.id.replay_cloud_progress_tv);
        videoTotalLengthTV = (TextView) findViewById(R.id.replay_cloud_total_length_tv);

    }

    /**
     * Asks the server for the OSS addresses behind the order. On success it stores them and starts
     * the first list query for the current date. onError is empty, so a failed lookup leaves the
     * list empty and no query starts.
     */
    private void getCloudAddrs(CloudOrderBean cloudOrderBean) {
        Llog.info("根据地址简码获取云存储地址信息");
        UURequest uuRequest = new UURequest();
        uuRequest.setObj(cloudOrderBean);
        UUService.getInstance().createService(IDeviceRestful.class)
                .getCloudAddrs(uuRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UUResponse<List<CloudAliyunServerInfo>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(UUResponse<List<CloudAliyunServerInfo>> listUUResponse) {
                // getCloudVideoList returns at once when this list is null or empty, so no client
                // is built in that case.
                aliyunServerInfos = listUUResponse.getObj();
                Llog.info("根据地址简码查询云服务器信息：" + aliyunServerInfos.toString());
                getCloudVideoList();
            }
        });
    }

    /**
     * 查询设备的云存储订单，更新读写权限和剩余天数
     *
     * @param viewDeviceJson
     */
    private void getDeviceCloudInfos(ViewDeviceJson viewDeviceJson) {
        UURequest uuRequest = new UURequest();
        uuRequest.setObj(viewDeviceJson);
        UUService.getInstance().createService(IDeviceRestful.class)
                .getCloudDeviceInfo(uuRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<List<CloudOrderBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UUResponse<List<CloudOrderBean>> response) {
                        // With no order in the answer, cloudLimit keeps its current value, which
                        // on first entry is "wait_none", so picks stay ignored.
                        List<CloudOrderBean> cloudOrders = response.getObj();
                        if (cloudOrders == null || cloudOrders.isEmpty()) {
                            Llog.debug("没有云存储相关信息");
                            return;
                        }
                        Llog.debug("云存储信息:" + response.toString());
                        CloudOrderBean cloudOrderBeanCurrent = cloudOrders.get(0);
                        Llog.debug("第一个活动订单：" + cloudOrderBeanCurrent.toString() +
                                "\n*** 订单结束时间："
                                + DateUtil.mills2StringUTC(cloudOrderBeanCurrent.getEnd_time() * 1000L,
                                "yyyy.MM.dd") + "； 读写权限："
                                + cloudOrderBeanCurrent.getMeal_type().getAccess_type());

                        // Sets the gate that onRecordVideoPick checks. It is read from the first
                        // order, and this runs on every onResume, so coming back to the screen
                        // refreshes it.
                        cloudLimit = cloudOrderBeanCurrent.getMeal_type().getAccess_type();
                        if (cloudOrderBeanCurrent.getMeal_type().getAccess_type().equals("w"))
                            Llog.waring("当前的活动订单显示，用户不能观看云存储视频");

                        // The days left come from the last order in the list, while the access
                        // type above came from the first.
                        CloudOrderBean cloudOrderBean = cloudOrders.get(cloudOrders.size() - 1);
                        Llog.debug("最后一个活动订单：" + cloudOrderBean.toString());

                        long currentTimeMills = System.currentTimeMillis();
                        long endTimeMills = cloudOrderBean.getEnd_time() * 1000L;
                        long secPerDay = 24 * 60 * 60 * 1000;
                        // Days left, rounded up. The end time is in seconds and is scaled to
                        // milliseconds. With 36 hours left, ceil(1.5) gives 2. An end time 12
                        // hours in the past gives ceil(-0.5), which is 0, and 36 hours past gives
                        // -1.
                        int days = (int) Math.ceil((endTimeMills - currentTimeMills) * 1.0f / secPerDay);
                        cloudLeftDaysTV.setText(getString(R.string.cloud_replay_left_time_days)
                                + String.valueOf(days) + getString(R.string.unit_day));
                        cloudBuyBtnTV.setText(getString(R.string.cloud_replay_renewal));
                    }
                });

    }

    @Override
    public void onSharkStatus(SharkHeader.SharkStatusType sharkStatusType) {

    }

    /**
     * 获取变形参数，本地没有缓存时向服务器查询
     */
    private void initSharkWithArgument() {
        // 先从本地取出上次缓存的参数，如果有则直接初始化全景库
        DistortionBean distortionBean = DDbUtils.findDistortion(viewDeviceJson);
        // Cached distortion parameters skip the network call. Parameters fetched from the server
        // below go straight to initSharkLib and are not stored by this method.
        if (distortionBean != null) {
            Llog.debug("本地有畸变参数，直接初始化");
            //初始化 shark
            initSharkLib(distortionBean.getParam_content());
        } else {
            UURequest uuRequest = new UURequest();
            uuRequest.setObj(viewDeviceJson);
            UUService.getInstance().createService(IDeviceRestful.class)
                    .getFishArgument(uuRequest).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            Llog.waring("可以在这里让进度条显示。");
                        }
                    }).subscribe(new Subscriber<UUResponse<DistortionBean>>() {
                @Override
                public void onCompleted() {
                    Llog.waring("***** retrofit 操作完成。");
                }

                @Override
                public void onError(Throwable e) {
                    Llog.waring("***** retrofit 操作异常：" + e.toString());
                }

                @Override
                public void onNext(UUResponse<DistortionBean> response) {
                    Llog.waring("***** retrofit 返回：" + response.toString());
                    String distortion = response.getObj().getParam_content();
                    Llog.waring("***** retrofit 解析畸变参数：" + distortion);
                    //初始化 shark
                    initSharkLib(distortion);
                }
            });
        }
    }

    /**
     * Shows the GL view and builds the panorama library for video on it from the distortion
     * string. The library later hands its surface to onSurfaceReady, which gives it to the player.
     * onResume is called right away because the fetched-parameter path can run after the
     * activity's own onResume has already passed.
     */
    private void initSharkLib(String distortion) {
        glTextureView = (GLTextureView) findViewById(R.id.replay_cloud_gl_texture_view);
        glTextureView.setVisibility(View.VISIBLE);
        sharkLibrary = SharkLibrary.initForVideo(this, distortion,
                R.id.replay_cloud_gl_texture_view, true);
        sharkLibrary.onResume(this);
    }

    /**
     * Resumes the panorama renderer if it has been built, then asks for the order again. This
     * refreshes cloudLimit and the days-left label each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Llog.debug("******** 云回放界面onResume ***********");
        if (sharkLibrary != null)
            sharkLibrary.onResume(this);
        getDeviceCloudInfos(viewDeviceJson);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sharkLibrary != null)
            sharkLibrary.onPause(this);
    }

    /**
     * Fisheye path: the panorama library supplies the surface that the player decodes into, and it
     * then renders that video through its distortion correction.
     */
    @Override
    public void onSurfaceReady(Surface surface) {
        Llog.debug("全景库的surface is ready");
        mSurface = surface;
        ijkMediaPlayer.setSurface(mSurface);
    }

    //>半屏surface可用，准备开始播放
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Non-fisheye path: wraps the view's texture in a Surface and keeps it in mSurface, so
        // onPrepared can attach it again when a new source is prepared.
        mSurface = new Surface(surface);
        ijkMediaPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player only detaches from the texture when it goes away. A new surface is attached
        // when the texture becomes available again, and the player is released in onDestroy.
        if (ijkMediaPlayer != null)
            ijkMediaPlayer.setSurface(null);
        mSurface = null;
        // Returning false tells the TextureView that the listener will release the SurfaceTexture
        // itself, so the view does not release it.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    //<半屏surface可用，准备开始播放

    /**
     * >依次释放ijk资源，停止进度定时器，释放shark资源；
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the player first, then stops the progress timer, then the panorama library.
        releaseIJK();
        stopProgressTimer();

        if (sharkLibrary != null)
            sharkLibrary.release();
    }
    //<依次释放ijk资源，停止进度定时器，释放shark资源；

    /**
     * 点击相关事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Routes the four clickable views. The buy layout is registered through activityRes in
        // initRes; the other three set this activity as their listener in initViews.
        switch (v.getId()) {
            case R.id.replay_cloud_buy_btn_l_layout:
                Llog.debug("续费");
                CloudUseCloudCardActivity.jump(this, viewDeviceJson);
                // The replay screen closes once the purchase screen is opened.
                finish();
                break;
            case R.id.replay_cloud_calendar_pick_btn_tv:
                Llog.debug("选择云视频日期，之后进行查询");
                showDatePickPopWin();

                break;
            // Despite the id name, this is the button initViews wires as the download button.
            case R.id.replay_cloud_definition_switch_btn_test:
                Llog.debug("下载按钮");
                cloudDownloadVideo();
                break;

            case R.id.replay_cloud_delete_video_btn:
                tip2Delete();
                break;
        }
    }

    /**
     * Opens the calendar under the date label.
     */
    private void showDatePickPopWin() {
        new ReplayCalendarPicker(this, dateBtn, new ReplayCalendarPicker.DatePickerListener() {
            @Override
            public void onPick(long pickTimeMills) {
                Llog.debug("选择的日期零点时间戳：" + pickTimeMills);
                // A pick of 0, or of the date already shown, is ignored. Otherwise the new day
                // replaces the old one.
                if (pickTimeMills != 0 && pickTimeMills != currentZeroTimeUTC) {
                    currentZeroTimeUTC = pickTimeMills;
                    dateBtn.setText(DateUtil.DateToStringUTC(new Date(currentZeroTimeUTC),
                            "yyyy-MM-dd"));

                    // Paging counters and the list are cleared before the query, so event totals
                    // and entries from the previous day are not added to the new day's.
                    offset = 0;
                    cloudVideoTotalCounts = 0;
                    cloudVideoAdapter.cleanDatas();
                    getCloudVideoList();
                }
            }
        }).showAsDropDown();
    }

    //进度显示页面操作
    private void loadingVideo() {
        loadingLLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.startAnimate();
    }

    /**
     * Success also hides the preview image. loadVideoFailed leaves it in place.
     */
    private void loadVideoSuccess() {
        loadingPreviewIV.setVisibility(View.GONE);
        loadingLLayout.setVisibility(View.GONE);
        loadingProgress.stopAnimate();
    }

    private void loadVideoFailed() {
        loadingLLayout.setVisibility(View.GONE);
        loadingProgress.stopAnimate();
    }
    //<进度显示页面操作

    /**
     * 点击云视频：按读写权限提示购买，或解析后播放
     *
     * @param v
     * @param cloudVideo
     * @param position
     */
    @Override
    public void onRecordVideoPick(View v, AliyunM3u8Obj cloudVideo, int position) {
        Llog.debug("点击云视频：" + cloudVideo.toString());
        // Picks made before the order answer arrives do nothing at all.
        if (cloudLimit.equals("wait_none")) {
            Llog.debug("暂时禁止点击视频操作");

        } else if (cloudLimit.equals("w")) {
            Llog.debug("应该是赠送的云卡，只写权限，用户不能观看或下载云视频");
            CommonDialog.createDialog(this)
                    .setTitle(getString(R.string.replay_cloud_tip_gift_combo_permission))
                    .setSureText(getString(R.string.replay_cloud_tip_gift_combo_buy_now))
                    .setCancelText(getString(R.string.btn_cancel))
                    .showDialog(new CommonDialog.DialogOnClickListener() {
                        @Override
                        public void onSure() {
                            Llog.debug("用户同意舍弃赠送的云卡，购买正式版云存储服务");
                            CloudUseCloudCardActivity.jump(ReplayCloudActivity.this, viewDeviceJson);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            Llog.debug("用户取消购买正式版云存储服务");
                        }
                    });
        } else {
            Llog.debug("调试版本，赠送云卡，但能观看");
            // Stored before the thread starts, because download and delete act on the picked video
            // and parseM3u8ThenPlay writes the signed segment URLs back onto it.
            this.currentCloudVideo = cloudVideo;
            /**
             * 在子线程解析m3u8，完成之后开始播放
             */
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The playlist fetch and the file writing must run off the main thread;
                    // parseM3u8ThenPlay posts its loading, failure and playback steps back to the
                    // UI thread itself.
                    parseM3u8ThenPlay(currentCloudVideo);
                }
            }).start();

        }
    }

    //开始准备播放视频
    private void startPlayVideo(String playUrl) {
        // The player is stopped and reset before the new source is set, because it accepts a data
        // source only in its idle state.
        stopIJKPlay();
        mPlayUrl = playUrl;
        startIJKPlay(mPlayUrl);
    }

    /**
     * >ijk播放器逻辑
     */
    private void initIJK() {
        ijkMediaPlayer = new IjkMediaPlayer();
        /**
         * >硬解码相关设置
         */
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);

        // Frames are delivered in the 32-bit RGB overlay format.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 60);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        //<硬解码相关设置

        ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                Llog.waring("ijk is ready");

                // The duration is only known once the player is prepared. It is cast to int for
                // the bar, which holds up to 2,147,483,647 ms, about 24.8 days.
                videoDuraMills = ijkMediaPlayer.getDuration();
                videoTotalLengthTV.setText(DateUtil.mills2StringUTC(videoDuraMills, "mm:ss"));

                videoProgressSB.setMax((int) videoDuraMills);
                Llog.waring("云视频时长(秒)：" + videoDuraMills / 1000);

                // Attaches the surface that is current at prepare time, so whichever render path
                // has delivered its surface by now is the one used.
                ijkMediaPlayer.setSurface(mSurface);

                loadVideoSuccess();
                // Polling starts only here, because the poll period depends on the duration just
                // read.
                startProgressTimer();
            }
        });
        ijkMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                Llog.waring("ijk video size changed, width=" + width + " ,height=" + height);
                // Fisheye output is shaped by the panorama view, and textureView is null on that
                // path, so only the plain view is resized.
                if (!isFishDevice) {
                    textureView.adjustAspectRatio(width, height);
                }
            }
        });

        ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                String errorMessage = "Play Error what=" + what + "  ,extra=%d" + extra;
                Llog.error("播放器错误, " + errorMessage);

                TipToast.show(ReplayCloudActivity.this, getString(R.string.replay_cloud_tip_play_error));
                loadVideoFailed();

                // Returning true marks the error as handled. The loading overlay has already been
                // hidden and a toast shown to the user.
                return true;
            }
        });

        /**
         * 播放完毕逻辑
         */
        ijkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                Llog.waring("云视频播放完毕。");
                // On completion the timer stops and the progress display goes back to zero; the
                // bar maximum keeps the last duration.
                stopProgressTimer();
                videoProgressTV.setText("00:00");
                videoProgressSB.setProgress(0);
            }
        });
    }

    //设置播放源并播放
    private void startIJKPlay(String playUrl) {
        Llog.waring("开始播放视频   url：" + playUrl);
        Uri uri = Uri.parse(playUrl);
        /**
         * 判断要播放的源是否有效
         */
        if (uri != null) {
            try {
                // The local playlist is opened over file while its segments are signed https URLs,
                // so both kinds of protocol must be allowed, or the player refuses to follow the
                // playlist's segment entries.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "crypto,file,http,https,tcp,tls,udp");
                ijkMediaPlayer.setDataSource(uri.toString());
                // Prepares asynchronously; onPrepared then reads the duration, attaches the
                // surface, hides the loading overlay and starts progress polling.
                ijkMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ijkMediaPlayer.start();
        }
    }
    //<ijk播放器逻辑

    /**
     * >播放进度刷新
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }

        // First tick is immediate. The period depends on the length: a 45000 ms clip refreshes
        // every 500 ms and a 20000 ms clip every 200 ms.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                videoProgressHandler.sendEmptyMessage(0x1357);
            }

            /**
             * 根据视频时间来决定刷新频率
             */
        }, 0, videoDuraMills > 30000/*大于30秒则每0.5秒刷新一次*/ ? 500 : 200);
    }

    /**
     * Cancel, then null the field, so the next startProgressTimer builds a fresh Timer instead of
     * scheduling on a cancelled one.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }
    //<播放进度刷新

    //IJK停止播放与释放
    private void stopIJKPlay() {
        Llog.waring("停止播放云视频，准备切换播放地址");
        // While mPlayUrl is null or empty nothing has played yet, and the stop and reset are
        // skipped.
        if (!TextUtils.isEmpty(mPlayUrl))if (ijkMediaPlayer != null) {
            ijkMediaPlayer.pause();
            ijkMediaPlayer.stop();
            ijkMediaPlayer.reset();
        }
    }

    /**
     * Pause and stop are called only while playing; reset, detaching the surface and release
     * always follow. onDestroy is the only caller.
     */
    private void releaseIJK(){
        Llog.waring("释放IJK");
        if (ijkMediaPlayer != null) {
            if (ijkMediaPlayer.isPlaying()) {
                Llog.debug("暂停ijk");
                ijkMediaPlayer.pause();
                Llog.debug("停止ijk");
                ijkMediaPlayer.stop();
            }
            ijkMediaPlayer.reset();
            ijkMediaPlayer.setSurface(null);
            ijkMediaPlayer.release();
        }
    }

    /**
     * 下载并解析m3u8，私有读时为每个切片生成带签名的地址，
     * 写成本地m3u8文件后开始播放
     *
     * @param m3u8Obj
     * @return
     */
    private synchronized List<String> parseM3u8ThenPlay(final AliyunM3u8Obj m3u8Obj) {
        // The method is synchronized on the activity, so quick repeated picks are parsed one after
        // another, each overwriting the same cache file and restarting playback.
        Llog.info("准备解析m3u8 url: " + m3u8Obj);

        // This runs on a worker thread, so the loading overlay must be shown through
        // runOnUiThread.
        ReplayCloudActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示loading
                loadingVideo();
            }
        });

        List<String> tsUrls = new ArrayList<>();
        InputStream is = null;
        try {
            // The playlist URL itself was presigned in getM3u8List for 30 * 60 = 1800 seconds, so
            // a pick made after half an hour in the list can fail to load.
            URL urlTemp = new URL(m3u8Obj.getM3u8Url());
            HttpURLConnection conn = (HttpURLConnection) urlTemp.openConnection();
            is = conn.getInputStream();
            /**
             * ======================================================================
             * 切片m3u8列表
             */
            if (is != null) {
                Llog.info("有响应");

                // Parses the body as an extended M3U playlist in UTF-8. The tracks are then read
                // from its media playlist.
                PlaylistParser parser = new PlaylistParser(is, Format.EXT_M3U, Encoding.UTF_8);
                Playlist aliyunPlaylist = parser.parse();
                MediaPlaylist mediaPlaylist = aliyunPlaylist.getMediaPlaylist();

                List<TrackData> data = mediaPlaylist.getTracks();
                Llog.waring("切片数量：" + data.size());

                List<TrackData> aliyunTracks = new ArrayList<>();
                List<String> aliyunTsUrls = new ArrayList<>();

                //公共读：直接使用原切片
                if (!isPrivate) {
                    aliyunTracks.addAll(data);
                }
                //私有读：为每个切片生成带签名的地址
                else {
                    // Each segment is rebuilt with the same duration and a freshly signed URI.
                    for (TrackData trackData : data) {
                        // The object key is the URI's last four path segments. For example, a URI
                        // ending a/b/c/d.ts gives the key a/b/c/d.ts. A URI with fewer than four
                        // segments throws here, and the outer catch turns that into the
                        // load-failed state.
                        String[] strings = trackData.getUri().split("/");
                        //取切片地址的最后四段作为对象key
                        String objKey = strings[strings.length - 4]
                                + "/" + strings[strings.length - 3]
                                + "/" + strings[strings.length - 2]
                                + "/" + strings[strings.length - 1];
                        float duration = trackData.getTrackInfo().duration;
                        // Signs the key in the video's bucket for 30 * 60 = 1800 seconds, so
                        // playing or downloading these segments must happen within half an hour of
                        // the pick.
                        String tsUrl = aliyunManager.getOss().presignConstrainedObjectURL(
                                m3u8Obj.getBucketName(), objKey, 30 * 60L);

                        TrackData trackDataNew = new TrackData.Builder().withTrackInfo(new TrackInfo(duration, ""))
                                .withUri(tsUrl)
                                .build();
                        aliyunTracks.add(trackDataNew);
                        aliyunTsUrls.add(tsUrl);
                    }
                    Llog.waring("解析后，新建切片数量：" + aliyunTracks.size());


                    // These are the URLs that cloudDownloadVideo fetches. Until this line runs,
                    // download treats the picked video as having no segments.
                    currentCloudVideo.setTsUrls(aliyunTsUrls);
                }
                is.close();
                /**
                 * =============================================================
                 * 写到本地缓存文件
                 */
                final File m3u8File = new File(AppCache.getInstance().getCloudM3u8CacheFilePath());
                FileOutputStream fileOutputStream = null;
                try {
                    // Every play reuses one cache path, so the previous playlist is deleted before
                    // the new one is written.
                    if (m3u8File.exists()) {
                        Llog.info("m3u8文件已存在");
                        m3u8File.delete();
                    }
                    boolean isCreated = m3u8File.createNewFile();
                    Llog.info("m3u8文件创建是否成功：" + isCreated);
                    fileOutputStream = new FileOutputStream(m3u8File);
                    // buildUpon copies the parsed playlist and swaps in only the rebuilt track
                    // list, so the other playlist values carry over unchanged.
                    MediaPlaylist aliyunMediaPlaylist = aliyunPlaylist.getMediaPlaylist().buildUpon().withTracks(aliyunTracks).build();
                    Playlist playlist = aliyunPlaylist.buildUpon().withMediaPlaylist(aliyunMediaPlaylist).build();

                    PlaylistWriter aliyunWriter = new PlaylistWriter(fileOutputStream, Format.EXT_M3U, Encoding.UTF_8);
                    aliyunWriter.write(isPrivate ? playlist : aliyunPlaylist);

                    Llog.info("刷新媒体库，file: " + m3u8File.getAbsolutePath());
                    // Asks the media scanner to index the written file.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(m3u8File));
                    AppComOne.getInstance().sendBroadcast(scanIntent);

                    // Playback starts on the main thread from the local file URI, once the
                    // playlist has been written.
                    ReplayCloudActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startPlayVideo(Uri.fromFile(m3u8File).toString());
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Llog.info("写本地m3u8文件异常：" + e.toString());
                }

                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    tsUrls = null;
                }
                return tsUrls;

            } else {
                Llog.info("输入流为 null");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in fetching or parsing ends up here, and the loading overlay is hidden
            // on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadVideoFailed();
                }
            });
        }
        return null;
    }

    /**
     * 把 oss 返回的目录列表转成带 m3u8 和封面签名地址的云视频实体
     *
     * @param listObjects oss 返回的结果
     * @return 具备M3U8地址的云视频实体类
     */
    private List<AliyunM3u8Obj> getM3u8List(ListObjectsResult listObjects) {
        // Turns each listed folder into one list entry holding a signed playlist URL and a signed
        // cover URL, both valid for 1800 seconds.
        List<AliyunM3u8Obj> aliyunM3u8Objs = new ArrayList<>();
        try {
            for (String commonPrefix : listObjects.getCommonPrefixes()) {
                //每个 commonPrefix 是个时间戳 文件夹的目录 + "/"
                /**
                 * m3u8地址拼接
                 */
                Llog.w("getM3u8List ---  commonPrefix: " + commonPrefix);
                // Each common prefix is one event folder ending in "/", with fixed file names
                // inside it. For example, the prefix p/1234/ gives the keys p/1234/kwlive.m3u8 and
                // p/1234/kwcover.jpg.
                String m3u8ObjKey = commonPrefix + "kwlive.m3u8";
                String coverObjKey = commonPrefix + "kwcover.jpg";

                /**
                 * 生成一个带签名和过期时间的url
                 */
                String m3u8Url = aliyunManager.getOss().presignConstrainedObjectURL(
                        listObjects.getBucketName(), m3u8ObjKey, 30 * 60);
                String coverUrl = aliyunManager.getOss().presignConstrainedObjectURL(
                        listObjects.getBucketName(), coverObjKey, 1800L);

                // split drops the trailing empty piece, so "p/1234/" ends in "1234", which becomes
                // the entry's timestamp. A non-numeric folder name throws NumberFormatException
                // out of this method.
                String[] temps = commonPrefix.split("/");
                //末尾是时间戳，每个实体记录时间，必须
                long timestamp = Long.valueOf(temps[temps.length - 1]);

                AliyunM3u8Obj m3u8Obj = new AliyunM3u8Obj();
                m3u8Obj.setObjKey(m3u8ObjKey);
                m3u8Obj.setM3u8Url(m3u8Url);
                m3u8Obj.setCoverUrl(coverUrl);
                m3u8Obj.setBucketName(listObjects.getBucketName());
                m3u8Obj.setTimestamp(timestamp);
                m3u8Obj.setViewDeviceJson(viewDeviceJson);
                aliyunM3u8Objs.add(m3u8Obj);
                Llog.w("getM3u8List ---  aliyunM3u8Objs.add(m3u8Obj):  " + m3u8Obj);
            }
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return aliyunM3u8Objs;
    }

    /**
     * 按当前选择的日期查询云视频列表
     */
    private void getCloudVideoList() {
        /**
         * 用第一台服务器的地址创建 oss 客户端
         */
        if (aliyunServerInfos == null || aliyunServerInfos.isEmpty())
            return;
        // Only the first server's endpoint builds the client, falling back to its CDN domain when
        // the endpoint is empty. The other servers contribute only their bucket names in
        // getAliyunRxJava2.
        CloudAliyunServerInfo cloudAliyunServerInfo = aliyunServerInfos.get(0);
        String endPointOrCDN = cloudAliyunServerInfo.getEnd_point();
        if (TextUtils.isEmpty(endPointOrCDN))
            endPointOrCDN = cloudAliyunServerInfo.getCdn_domain_name();
        aliyunManager = new AliyunManager(endPointOrCDN);
        getAliyunRxJava2(viewDeviceJson.getDevice_id(), currentZeroTimeUTC);
    }

    /**
     * Lists the day's event folders from every server's bucket on an io thread, merges the
     * results, sorts them newest first and delivers one list to the main thread.
     */
    private void getAliyunRxJava2(final String deviceID, final long pickTime) {
        Observable.create(new Observable.OnSubscribe<List<AliyunM3u8Obj>>() {
            @Override
            public void call(Subscriber<? super List<AliyunM3u8Obj>> subscriber) {
                List<AliyunM3u8Obj> aliyunM3u8Objs = new ArrayList<>();
                ListObjectsResult result = null;
                Llog.info("新的查询  前");
                for (CloudAliyunServerInfo aliyunServerInfo : aliyunServerInfos) {
                    try {
                        // Folders are looked up by device id and the pick date formatted in UTC,
                        // up to pageSize per bucket. A bucket that throws is skipped after
                        // logging, so the other buckets still contribute.
                        result = aliyunManager.listFoldersSync(deviceID,
                                DateUtil.mills2StringUTC(pickTime, "yyyy-MM-dd"),
                                aliyunServerInfo.getBucket_name(), pageSize);
                        aliyunM3u8Objs.addAll(getM3u8List(result));
                    } catch (ServiceException e) {
                        e.printStackTrace();
                    } catch (ClientException e) {
                        e.printStackTrace();
                    }
                }
                Llog.info("新的查询  后");
                Collections.sort(aliyunM3u8Objs, new Comparator<AliyunM3u8Obj>() {
                    @Override
                    public int compare(AliyunM3u8Obj o1, AliyunM3u8Obj o2) {
                        // Later timestamps come first.
                        return (int) (o2.getTimestamp() - o1.getTimestamp());
                    }
                });
                Llog.info("新的查询  排序后:" + aliyunM3u8Objs.toString());
                // The merged list is emitted once, without a following onCompleted call.
                subscriber.onNext(aliyunM3u8Objs);
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<AliyunM3u8Obj>>() {

                    @Override
                    public void onCompleted() {
                        Llog.waring("RxJava --- RxJava查询完成");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        Llog.waring("RxJava --- RxJava查询失败");
                    }

                    @Override
                    public void onNext(List<AliyunM3u8Obj> aliyunM3u8Objs) {
                        int size = aliyunM3u8Objs.size();
                        Llog.waring("RxJava --- 总查询返回， aliyunM3u8Objs.size() = " + size + ";   aliyunM3u8Objs: " + aliyunM3u8Objs);
                        // An empty answer on the first page shows the no-event dialog and label
                        // and stops further loading. When entries are already counted, an empty
                        // page changes nothing.
                        if (size <= 0) {
                            if (cloudVideoTotalCounts <= 0) {
                                Llog.waring("RxJava --- 查询转存储 判断结果  今天没有云录像事件");
                                isNoEvent = false;

                                cloudVideoAdapter.setNoMoreDate(true);
                                tipNoEvent();
                                cloudEventCountTV.setText(R.string.replay_cloud_no_event);
                            }
                            return;
                        }

                        /**
                         * size < pageSize 说明已经是最后一页
                         */
                        if (size < pageSize) {
                            Llog.waring("RxJava --- 没有更多数据了");
                            TipToast.show(ReplayCloudActivity.this, getString(R.string.replay_cloud_no_more_data));
                            cloudVideoAdapter.setNoMoreDate(true);
                        }

                        // A running total for the day, shown through the event-count format
                        // string. It is reset when a new date is picked.
                        cloudVideoTotalCounts += size;
                        String countStr = String.format(getString(R.string.replay_cloud_event_total), cloudVideoTotalCounts);
                        cloudEventCountTV.setText(countStr);

                        Llog.waring("RxJava --- syncListObjects   Success!,  totalSize = " + cloudVideoTotalCounts);
                        offset += pageSize;
                        cloudVideoAdapter.appendCloudVideos(aliyunM3u8Objs);
                    }

                });
    }

    /**
     * 下载当前视频
     */
    private void cloudDownloadVideo() {
        // Segment URLs exist only after parseM3u8ThenPlay has run for the pick, so a video must be
        // picked and its playlist parsed before it can be downloaded; otherwise a how-to dialog is
        // shown.
        if (currentCloudVideo == null || currentCloudVideo.getTsUrls() == null
                || currentCloudVideo.getTsUrls().size() <= 0) {
            Llog.debug("下载云视频请先选择一个视频");
            CommonDialog.createDialog(this)
                    .setTitle(getString(R.string.replay_cloud_tip_how_to_download))
                    .setSureText(getString(R.string.i_see_btn_text))
                    .showDialog();
            return;
        }

        busyingNoBack(getString(R.string.replay_cloud_tip_downloading_video));

        Llog.info("准备进行ts切片的下载,  cloudVideo:" + currentCloudVideo.toString());
        // The download manager tags each segment task with an AlbumJson and calls these callbacks
        // per segment, not once per video.
        FileDownloadManager.getInstance().downloadTsVideos(currentCloudVideo, new FileDownloadManager.MyFileDownloadListener() {
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Any failing segment ends the busy state and shows the failure dialog.
                super.error(task, e);
                Llog.debug("下载文件失败，" + task.getPath());
                busyFinish();
                CommonDialog.createDialog(ReplayCloudActivity.this)
                        .setTitle(getString(R.string.replay_cloud_tip_download_failed))
                        .setSureText(getString(R.string.i_see_btn_text))
                        .showDialog();
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                Llog.debug("下载文件进度：" + soFarBytes + "/" + totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                /**
                 * 每个 ts 切片下载成功都会回调，最后一个切片完成后再合并
                 */
                final AlbumJson cloudTsAlbum = (AlbumJson) task.getTag();
                Llog.i("切片下载完成：" + cloudTsAlbum.toString());

                // Only the segment with the last index goes on to merging. With 12 segments, album
                // ids 0 to 10 return here and id 11 proceeds.
                if (cloudTsAlbum.getAlbum_id() < currentCloudVideo.getTsUrls().size() - 1) {
                    return;
                }

                Llog.info("全部切片下载完成");
                busyFinish();
                CommonDialog.createDialog(ReplayCloudActivity.this)
                        .setTitle(getString(R.string.replay_cloud_tip_download_success))
                        .setSureText(getString(R.string.i_see_btn_text))
                        .showDialog();

                /**
                 * 通过ts文件合成视频文件
                 */
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Every downloaded segment of this video sits in its own cache folder,
                        // whose files are all merged.
                        String folderPath = AppCache.getInstance().getCloudTsCacheFolderPath(
                                currentCloudVideo);
                        File[] files = new File(folderPath).listFiles();
                        List<File> fileList = new ArrayList<File>();
                        for (File file : files) {
                            fileList.add(file);
                        }
                        // Files are merged in segment order, by the index in their names
                        // (Cloud_temp_<index>.ts), whatever order their downloads finished in.
                        Collections.sort(fileList, new Comparator<File>() {
                            @Override
                            public int compare(File o1, File o2) {
                                // Digits are pulled out of each name. For example,
                                // Cloud_temp_10.ts gives 10 and sorts after Cloud_temp_9.ts, which
                                // plain name order would put the other way round.
                                return Integer.compare(Integer.parseInt(o1.getName().replaceAll("\\D", "")),
                                        Integer.parseInt(o2.getName().replaceAll("\\D", "")));
                            }
                        });

                        int index = 0;
                        for (File f : fileList) {
                            Llog.i("索引：" + index + "th,   path: " + f.getPath());
                            index++;
                        }

                        /**
                         * 删掉原有的合成视频
                         */
                        String cloudVideoPath = AppCache.getInstance().getCloudVideoFilePath(
                                currentCloudVideo);
                        File dstFile = new File(cloudVideoPath);
                        // Any earlier merge of this video is removed first, so the merge writes a
                        // fresh file.
                        if (dstFile.exists()) {
                            dstFile.delete();
                        }
                        File file = FileUtil.mergeFiles2(fileList, dstFile);
                        // A null result means no merged file was made, and then nothing is
                        // recorded or scanned.
                        if (file != null) {
                            /**
                             * 重新赋值，废弃网络地址，设置新的本地地址
                             */
                            cloudTsAlbum.setVideoPath(file.getAbsolutePath());
                            cloudTsAlbum.setPicPath(file.getAbsolutePath());

                            AlbumIndexBean albumIndexBean = new AlbumIndexBean();

                            albumIndexBean.setAlbumIndexType(cloudTsAlbum.getType());
                            albumIndexBean.setAlbumIndexUserName(cloudTsAlbum.getUser_name());
                            albumIndexBean.setAlbumIndexIsReceived(true);
                            albumIndexBean.setAlbumIndexDate(cloudTsAlbum.getAlbum_date());
                            albumIndexBean.setAlbumIndexTime(cloudTsAlbum.getAlbum_time());
                            albumIndexBean.setAlbumIndexPath(cloudTsAlbum.getVideoPath());
                            albumIndexBean.setEventTimeMills(cloudTsAlbum.getEventTimeMills());
                            albumIndexBean.setAlbumIndexDeviceId(cloudTsAlbum.getDevice_id());
                            albumIndexBean.setAlbumFishID(cloudTsAlbum.getDeviceFishID());
                            albumIndexBean.setAlbumIndexDeviceName(cloudTsAlbum.getDevice_name());
                            Llog.info("下载的云视频信息：" + cloudTsAlbum.toString());
                            Llog.info("存储云存储视频索引信息：" + albumIndexBean.toString());

                            // Refreshes the file system so that media apps can see the merged
                            // file.
                            FileUtil.refreshFileSystemViaFilePath(file.getAbsolutePath());
                        }
                    }
                }).start();
            }
        });
    }

    private void tipNoEvent() {
        CommonDialog.createDialog(this)
                .setTitle(getString(R.string.replay_cloud_no_event))
                .setSureText(getString(R.string.i_see_btn_text))
                .showDialog();
    }

    /**
     * A video must be picked first. On confirm, playback stops before its objects are deleted, so
     * the video being removed is no longer playing.
     */
    private void tip2Delete() {
        if (currentCloudVideo == null) {
            Llog.debug("请先选择一个视频");
            TipToast.show(this, getString(R.string.replay_cloud_tip_how_to_delete));
        } else {
            CommonDialog.createDialog(this)
                    .setTitle(getString(R.string.replay_cloud_tip_delete_video_msg))
                    .setSureText(getString(R.string.replay_cloud_tip_delete_video_confirm_btn_txt))
                    .setCancelText(getString(R.string.btn_cancel))
                    .showDialog(new CommonDialog.DialogOnClickListener() {
                        @Override
                        public void onSure() {
                            Llog.debug("删除 云视频：" + currentCloudVideo.toString());
                            stopIJKPlay();
                            deleteAliyunRxJava();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * Lists up to pageSize objects under the picked video's folder prefix and deletes them one by
     * one on an io thread, showing a busy state until the result comes back.
     */
    private void deleteAliyunRxJava() {
        busyingNoBack(R.string.replay_cloud_tip_deleting_video);
        Observable.create(new Observable.OnSubscribe<ListObjectsResult>() {
            @Override
            public void call(Subscriber<? super ListObjectsResult> subscriber) {
                Llog.waring("RxJava --- 开始第一次罗列全部对象");

                ListObjectsResult result = null;
                try {
                    /**
                     * 列出该视频目录下的对象并逐个删除
                     */
                    result = aliyunManager.listObjsSync(currentCloudVideo.getFolderPrefix(),
                            currentCloudVideo.getBucketName(), pageSize);

                    int index = 0;
                    for (OSSObjectSummary ossObjectSummary : result.getObjectSummaries()) {
                        // Each object is deleted with its own synchronous request. A service or
                        // client exception stops the remaining deletions and is only logged.
                        DeleteObjectResult deleteObjectResult = aliyunManager.deleteObjSync(currentCloudVideo.getBucketName(), ossObjectSummary.getKey());
                        Llog.i("---" + index++ + "---删除对象result：   statusCode: " + deleteObjectResult.getStatusCode()
                                + ";   responseHeader: " + deleteObjectResult.getResponseHeader()
                                + ";   requestId: " + deleteObjectResult.getRequestId());
                    }
                } catch (ServiceException e) {
                    e.printStackTrace();
                } catch (ClientException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListObjectsResult>() {

                    @Override
                    public void onCompleted() {
                        Llog.waring("RxJava --- RxJava 删除云视频 完成");
                        busyFinish();
                        // Removes the entry from the list and clears the pick, so download and
                        // delete ask for a new choice.
                        cloudVideoAdapter.remove(currentCloudVideo);
                        currentCloudVideo = null;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Llog.waring("RxJava --- RxJava 删除云视频 失败:" + throwable.toString());
                        busyFinish();
                        CommonDialog.createDialog(ReplayCloudActivity.this)
                                .setTitle(getString(R.string.replay_cloud_tip_delete_failed))
                                .setSureText(getString(R.string.i_see_btn_text))
                                .showDialog();
                    }

                    @Override
                    public void onNext(ListObjectsResult listObjectsResult) {
                        // The count of listed objects is only logged.
                        int size = listObjectsResult.getObjectSummaries().size();
                        Llog.waring("RxJava --- 总罗列返回， listObjectsResult.getObjectSummaries().size() = " + size);

                    }
                });
    }

}

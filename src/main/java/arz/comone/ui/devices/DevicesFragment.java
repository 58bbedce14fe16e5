/*
 * Shows the signed-in user's camera list on the main screen. It first fills the list from a JSON
 * copy cached per user in shared preferences, then from the device-relation REST call, which
 * overwrites that cache on success. When the phone is on a Wi-Fi whose SSID starts with the AP
 * prefix, the list is built from LAN scan results instead; these arrive through the P2P message
 * bus, which also pushes connect, login and user-count updates into the adapter. Every list,
 * whatever its source, goes through onReceiveDeviceList, which registers camera items, refreshes
 * the adapter, starts distortion fetches for panoramic devices and checks server addresses. When
 * no device exists, a tutorial video can be played on a SurfaceView, and an invalid-login error
 * sends the user back to the splash screen.
 */
package arz.comone.ui.devices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import arz.comone.app.AppCache;
import arz.comone.app.AppComOne;
import arz.comone.app.MemoryCache;
import arz.comone.base.BaseFragment;
import arz.comone.beans.ConditionTypeEnum;
import arz.comone.beans.DistortionBean;
import arz.comone.beans.P2PPathState;
import arz.comone.beans.QueryCondition;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.common.broadcastreceive.WifiStateChangedReceiver;
import arz.comone.constant.LanguageConstants;
import arz.comone.constant.MyConstant;
import arz.comone.dao.DDbUtils;
import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.msg.INetworkMsgNotify;
import arz.comone.p2pcry.msg.NetworkMsg;
import arz.comone.p2pcry.msg.beans.MsgConnectResult;
import arz.comone.p2pcry.msg.beans.MsgLoginResult;
import arz.comone.p2pcry.msg.beans.MsgScanResult;
import arz.comone.p2pcry.msg.beans.MsgUserCountResult;
import arz.comone.restful.ErrorCodeUtil;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.RowsObjBean;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.MainContainerAty;
import arz.comone.ui.config.ConfigPickDeviceTypeAty;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.ui.share.ScanQRCodeActivity;
import arz.comone.ui.splash.SplashAty;
import arz.comone.utils.DateUtil;
import arz.comone.utils.DensityUtil;
import arz.comone.utils.Llog;
import arz.comone.utils.LocaleUtil;
import arz.comone.utils.PhoneUtil;
import arz.comone.utils.SupportLanguageUtil;
import arz.comone.utils.TipToast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设备列表页，作为主界面容器aty的一个fragment
 */
public class DevicesFragment extends BaseFragment implements INetworkMsgNotify, SurfaceHolder.Callback {

    /**
     * Kept across onCreateView calls so that adapter, listeners, the Wi-Fi receiver and the P2P
     * subscriptions are set up only when it is null; dealWithSessionTimeout sets it back to null
     * so a later onCreateView rebuilds everything.
     */
    private View rootView;

    @BindView(R.id.device_list_recycler_view)
    RecyclerView deviceRecyclerView;
    private DeviceListAdapter devicesAdapter;
    /**
     * Created and registered in the first onCreateView setup and unregistered in onDestroy.
     */
    private WifiStateChangedReceiver receiver;

    public ViewDeviceJson item;

    /**
     * Static, so it is shared by every instance of this fragment; refreshNetState stores the
     * PhoneUtil.getNetType result here, and the pull-to-refresh listener treats -1 as having no
     * network.
     */
    private static int PHONE_NET_TYPE = -1;
    /**
     * Total device count from the last list handled; loadLocalList and dealDeviceList use it to
     * decide whether the no-device tutorial layout is shown.
     */
    private int count = 0;
    private Gson gson = new Gson();
    private int testCount = 0;
    private long tempTimeMills = 0L;

    @BindView(R.id.camera_swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.camera_tutorial_layout)
    View noDeviceTipLayout;
    @BindView(R.id.camera_tutorial_surface_view)
    SurfaceView surfaceView;
    @BindView(R.id.camera_tutorial_play_btn)
    View videoPlayBtnLayout;

    @BindView(R.id.device_progress_seek_bar)
    ProgressBar videoProgressSB;
    @BindView(R.id.device_progress_tv)
    TextView videoProgressTV;
    @BindView(R.id.device_total_length_tv)
    TextView videoTotalLengthTV;

    /**
     * Built on the thread that constructs the fragment, the main thread, so handleMessage can
     * touch the views; it receives the what == 0 ticks sent by the progress thread started in
     * changeProgressBar.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The player may be released between a tick being sent and being handled
                    // (completion or surfaceDestroyed), so the null check keeps a late tick from
                    // touching a released player.
                    if (mediaPlayer != null) {
                        videoProgressSB.setProgress(mediaPlayer.getCurrentPosition());
                        // Position in milliseconds formatted with the mm:ss pattern, so 75000 ms
                        // reads as 01:15.
                        videoProgressTV.setText(DateUtil.mills2StringUTC(mediaPlayer.getCurrentPosition(), "mm:ss"));
                    }
                    break;
            }
        }
    };
    private Runnable changeProgressBarRunnable;
    /**
     * Set to true when ticking starts and to false by stopChangeProgressBar; the progress thread's
     * loop runs only while it is true.
     */
    private boolean changeVideoProgressBar = true;

    /**
     * Acts only when there is no player or it is not playing, so a second tap during playback does
     * nothing. Each start builds a new MediaPlayer and runs the steps in the order the player
     * needs: data source, display surface, synchronous prepare, then start. An IOException is only
     * logged, and the play button stays hidden in that case.
     */
    @OnClick(R.id.camera_tutorial_play_btn)
    void startPlayTutorialVideo(View view) {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            videoPlayBtnLayout.setVisibility(View.GONE);
            try {
                boolean isEnglishLanguage = LocaleUtil.getUserSetLocale().getCode().equals(LanguageConstants.ENGLISH);
                // An explicit English setting, or the "auto" setting with an "en" system language,
                // picks the English video; for example "auto" with a "zh" system language picks
                // the Chinese one.
                boolean isSystemIsEnglish = LocaleUtil.getUserSetLocale().getCode().equals("auto") &&
                        SupportLanguageUtil.getSystemPreferredLanguage().getLanguage().equals("en");

                int videoResourtId = isEnglishLanguage || isSystemIsEnglish ? R.raw.bind_new_device_video_en : R.raw.bind_new_device_video_cn;

                // The raw resource lives inside the APK file, so the descriptor's start offset and
                // length passed to setDataSource are what limit playback to this video's bytes.
                AssetFileDescriptor localAssetFileDescriptor = getResources().openRawResourceFd(videoResourtId);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setVolume(10, 10);
                mediaPlayer.setDataSource(localAssetFileDescriptor.getFileDescriptor(), localAssetFileDescriptor.getStartOffset(), localAssetFileDescriptor.getLength());
                mediaPlayer.setDisplay(surfaceView.getHolder());
                // On completion the player is released before the button is shown again, so the
                // next tap finds mediaPlayer null and builds a fresh player; stopping the ticks
                // ends the progress thread.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        TipToast.show(getActivity(), getString(R.string.device_fragment_tutorial_play));
                        releasePlayer();
                        videoPlayBtnLayout.setVisibility(View.VISIBLE);
                        stopChangeProgressBar();
                    }
                });
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.start();
                changeProgressBar();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs mediaPlayer to be prepared, because its duration sets both the bar's maximum and the
     * total-length label. Each call starts a new background thread.
     */
    public void changeProgressBar() {
        videoProgressSB.setMax(mediaPlayer.getDuration());
        videoTotalLengthTV.setText(DateUtil.mills2StringUTC(mediaPlayer.getDuration(), "mm:ss"));
        changeVideoProgressBar = true;
        // 间隔一秒更改一次progressbar
        changeProgressBarRunnable = new Runnable() {
            @Override
            public void run() {
                // Sends one tick about every 1000 ms; an interrupt is ignored, so the thread ends
                // only once changeVideoProgressBar becomes false, at most about a second after the
                // flag is cleared.
                while (changeVideoProgressBar) {
                    Message message = Message.obtain();
                    message.what = 0;
                    progressHandler.sendMessage(message);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        new Thread(changeProgressBarRunnable).start();
    }

    /**
     * Clearing the flag is what stops the progress thread's loop.
     */
    public void stopChangeProgressBar() {
        changeVideoProgressBar = false;
        progressHandler.removeCallbacks(changeProgressBarRunnable);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Once the surface is gone the player has nowhere to draw, so it is released and the play
     * button shown again so the video can be restarted from the beginning.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Llog.info("surfaceDestroyed");
        releasePlayer();
        videoPlayBtnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Null whenever no tutorial video is loaded; every reader checks for null first.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Safe to call more than once: after the first call mediaPlayer is null, so completion and
     * surfaceDestroyed can both call it.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Supplies the layout, tab icon and tab name that the base class reads from fragmentRes.
     */
    @Override
    public void initRes() {
        fragmentRes.setFragmentView(R.layout.main_tab_page_device_list);
        fragmentRes.setImage(R.drawable.main_page_tab_icon_devices_bg);
        fragmentRes.setTabName(R.string.main_container_tab_name_devices);
    }

    // ----------------------------------------------------------------------------------
    // p2p登录
    // ----------------------------------------------------------------------------------

    private void subscribeP2PMsg() {
        // 用户数量
        NetworkMsg.instance().subscribeMsg(3, this);
        // 连接结果
        NetworkMsg.instance().subscribeMsg(1, this);
        // 登录结果
        NetworkMsg.instance().subscribeMsg(2, this);

        // 单独添加局域网扫描的消息通知
        NetworkMsg.instance().subscribeMsg(10000, this);
    }

    /**
     * Nothing is done for sent messages; only received ones update the list.
     */
    @Override
    public void OnSendMsg(int msg, int nSendCount) {

    }

    /**
     * Dispatches on msg.what using the codes subscribed in subscribeP2PMsg; msg.obj is cast to the
     * result type matching each code. Every branch updates the adapter entry whose ID equals the
     * result's strID.
     */
    @Override
    public void OnRecvMsg(Message msg) {
        switch (msg.what) {
            case 3:
                MsgUserCountResult userCountResult = (MsgUserCountResult) msg.obj;
                devicesAdapter.updateDeviceUserCount(userCountResult.strID, userCountResult.nUserCount, userCountResult.nMaxUserCount);
                Llog.verbose("接收到用户数量变化：" + userCountResult.toString());
                break;
            case 1:
                MsgConnectResult connectResult = (MsgConnectResult) msg.obj;
                devicesAdapter.updateDeviceConnectStatus(connectResult.strID, connectResult.nStatus);
                Llog.verbose("接收到连接结果：" + connectResult.toString());
                break;
            case 2:
                MsgLoginResult loginResult = (MsgLoginResult) msg.obj;
                devicesAdapter.updateDeviceLoginStatus(loginResult.strID, loginResult.nStatus);
                Llog.verbose("接收到登录结果：" + loginResult.toString());
                break;

            // A LAN scan result carries no server record, so a ViewDeviceJson is put together
            // locally, marked as a master relation.
            case 10000:
                MsgScanResult scanResult = (MsgScanResult) msg.obj;
                ViewDeviceJson viewDeviceJson = new ViewDeviceJson();
                // strID is parsed as hexadecimal, so "1A2B" becomes 6699; an ID that is not valid
                // hex throws NumberFormatException here.
                int p2pID = Integer.parseInt(scanResult.strID, 16);
                viewDeviceJson.setP2p_id(p2pID);
                viewDeviceJson.setP2p_server_ip(scanResult.strIP + "-6000");
                viewDeviceJson.setDevice_name("KWIPC_" + scanResult.strID);
                // Device and user IDs are both the AP prefix plus the scanned ID, so the same
                // camera gets the same identity on every scan.
                viewDeviceJson.setDevice_id(MyConstant.AP_DEVICE_ID_PREFIX + scanResult.strID);
                viewDeviceJson.setUser_id(MyConstant.AP_DEVICE_ID_PREFIX + scanResult.strID);
                viewDeviceJson.setRelation_type(ViewDeviceJson.RELATION_TYPE_MASTER);
                viewDeviceJson.setSub_type(10000001);
                viewDeviceJson.setDevice_produce_num("0");

                Llog.error("*******  局域网扫描结果：" + scanResult.toString() + ";   device = " + viewDeviceJson);
                // Each scan result is handed on as a one-item list through the same path that
                // server lists take.
                List<ViewDeviceJson> curDevices = new ArrayList<>();
                curDevices.add(viewDeviceJson);
                onReceiveDeviceList(curDevices);
                break;

        }
    }


    /**
     * The network type is re-read on every call. The first call, or the first after a session
     * timeout, does the full setup; later calls reuse rootView after detaching it from its old
     * parent, because a view that still has a parent cannot be added to a new container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        refreshNetState();
        if (rootView == null) {
            Llog.info("1 onCreateView  rootView == null");

            // The base class creates the view here; the @BindView fields are used right after, so
            // every setup step must follow this call.
            rootView = super.onCreateView(inflater, container, savedInstanceState);

            setTitleNameRes(R.string.device_list_frag_title);

            setTitleBackgroundColorRes(R.color.white);

            devicesAdapter = new DeviceListAdapter(getActivity());
            deviceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Spacing of 5 dp converted to pixels for the current screen density.
            deviceRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(getActivity(), 5)));
            deviceRecyclerView.setAdapter(devicesAdapter);
            // Registering this fragment as the surface callback is what makes surfaceDestroyed
            // release the player.
            surfaceView.getHolder().addCallback(this);

            // 数据刷新
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                // The network type is read again first; with -1 no request is made and the spinner
                // is stopped at once.
                @Override
                public void onRefresh() {
                    refreshNetState();
                    if (-1 != PHONE_NET_TYPE) {
                        getCameraList();
                    } else {
                        onRefreshComplete();
                    }
                }
            });

            // 加载本地保存的数据
            loadLocalList();

            // 接收P2P消息通知
            subscribeP2PMsg();

            // 网络状态改变接收广播
            receiver = new WifiStateChangedReceiver(AppComOne.getInstance(), new WifiStateChangedReceiver.networkBroadcastListener() {
                // Only logs; turning the Wi-Fi radio on or off does not reload the list.
                @Override
                public void wifiSwitchChanged(Intent intent) {
                    // 这个监听wifi的打开与关闭，与wifi是否连接无关。
                    Llog.info("收到wifi连接状态广播这个监听wifi的打开与关闭，与wifi是否连接无关");
                }

                @Override
                public void wifiConnected(Intent intent) {
                    // 这个监听wifi的连接状态即是否连上了一个有效无线路由。
                    Llog.info("收到wifi连接状态广播这个监听wifi的连接状态即是否连上了一个有效无线路由");
                }

                // Reloads only for a CONNECTIVITY_ACTION broadcast whose NetworkInfo is a
                // connected, available Wi-Fi network; mobile-data changes and disconnects are only
                // logged.
                @Override
                public void networkChanged(Intent intent) {
                    //这个监听网络连接的设置，包括wifi打开，关闭，移动数据的打开和关闭,以及连接上可用的连接都会接到监听。
                    Llog.info("收到wifi连接状态广播 这个监听网络连接的设置，包括wifi打开，关闭，移动数据的打开和关闭,以及连接上可用的连接都会接到监听。");
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        //获取联网状态的NetworkInfo对象
                        NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                        if (info != null) {
                            //如果当前的网络连接成功并且网络连接可用
                            if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                                    TipToast.showDebug(getActivity(), "连接到wifi网络");
                                    getCameraList();
                                }
                            }
                        }
                    }
                }
            });
            // Paired with unregisterWifiReceiver in onDestroy.
            receiver.registerWifiChangeReceiver();


            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction(MyConstant.ACTION.REFRESH_CAMERA_LIST);
        } else {
            Llog.info("2 onCreateView  rootView != null");
            // Happens when the fragment's view is created again while the cached view is still
            // attached to the previous container.
            if (rootView.getParent() != null) {
                Llog.info("3 onCreateView  rootView.getParent != null");
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // Applied on every call, not only during first setup, so returning to this tab sets the
        // white status bar again.
        setStatusBarColorRes(R.color.white);
        return rootView;
    }

    /**
     * Every branch of getCameraList ends here, including the error and offline branches, so each
     * refresh stops the spinner.
     */
    private void onRefreshComplete() {
        refreshLayout.setRefreshing(false);
    }

    // 点击左侧菜单
    @Override
    protected void titleClickLeft(View view) {
        // The host activity is cast to MainContainerAty to open the side page, so this fragment
        // must be hosted there.
        assert getActivity() != null;
        ((MainContainerAty) getActivity()).showSidePage();
    }

    @Override
    protected void titleClickTitle(View view) {

    }

    @Override
    protected void titleClickRight(View view) {
        // The right title button opens the add-device popup anchored to that button.
        showPopupWindow(view);
    }

    @Override
    public void onClick(View v) {
        // Both buttons open their screen and then dismiss the popup; the dismiss listener then
        // restores the window alpha. popupWindow is set by showPopupWindow before these buttons
        // can be tapped.
        switch (v.getId()) {
            case R.id.bind_camera_normal_btn:
                ConfigPickDeviceTypeAty.jump(getActivity(), true);
                popupWindow.dismiss();
                break;
            case R.id.scan_qr_code_share_btn:
                ScanQRCodeActivity.jump(getActivity());
                popupWindow.dismiss();
                break;
        }
    }

    //PopupWindow
    private PopupWindow popupWindow;

    /**
     * Inflates a new popup on every call. Being focusable and outside-touchable with a background
     * drawable set lets a tap outside dismiss it.
     */
    public void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.config_add_device_popwindow, null);
        LinearLayout button1 = (LinearLayout) contentView.findViewById(R.id.scan_qr_code_share_btn);
        LinearLayout button2 = (LinearLayout) contentView.findViewById(R.id.bind_camera_normal_btn);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 2;
        Llog.debug("屏幕宽度的一半是：" + width);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Llog.info("触摸了popupWindow");
                return false;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(getActivity(), 1f);
            }
        });
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.devices_add_popwin_bg));
        // The vertical offset is half the gap between title bar and anchor heights; for example a
        // 56 px title and a 40 px button move the popup down 8 px.
        popupWindow.showAsDropDown(view, 0, (titleView.getHeight() - view.getHeight()) / 2);
        // The window is dimmed to 0.3 alpha while the popup is open; the dismiss listener sets it
        // back to 1.
        backgroundAlpha(getActivity(), 0.3f);
    }

    /**
     * Changes the alpha of the whole activity window. FLAG_DIM_BEHIND is added on every call and
     * never cleared; only the alpha is restored afterwards.
     */
    private void backgroundAlpha(Activity activity, float bgAlpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    /**
     * 显示提示信息：不是主人无权分享
     */
    private void showTipNotMaster() {

        CommonDialog.createDialog(getActivity())
                .setTitle(getString(R.string.error_code_msg_20008))
                .setSureText(getString(R.string.i_see_btn_text)).showDialog();
    }

    @Override
    public void showMessage(int errorCode) {
        // The base class handles the message first; the error code is then checked for an expired
        // session.
        super.showMessage(errorCode);
        Llog.debug("会话超时,返回登录界面");
        dealWithSessionTimeout(errorCode);
    }


    /**
     * Acts only on ERROR_LOGIN_INVALID. Setting rootView to null makes the next onCreateView
     * rebuild the page. The push alias is deleted for the cached user name, which is null when no
     * user is cached, and any exception from that is only printed so logout still continues. The
     * app cache is cleared only while logged in, then the splash screen is started.
     */
    private void dealWithSessionTimeout(int errorCode) {
        // 会话超时
        if (errorCode == ErrorCodeUtil.ERROR_LOGIN_INVALID) {
            Llog.debug("会话超时，返回登录界面");
            rootView = null;

            PushAgent pushAgent = PushAgent.getInstance(AppComOne.getInstance());

            String userNameCache = null;
            UserJson user = AppCache.getInstance().getUser();
            if (user != null) {
                userNameCache = user.getUser_name();
            }
            try {
                // 退出登录时，将别名删除。
                pushAgent.deleteAlias(userNameCache, MyConstant.ALIAS_TYPE_UU_SMARTHOME, new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        Llog.debug("删除别名返回， boolean：" + b + "; string:" + s);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (MemoryCache.isLogined()) {
                AppCache.getInstance().clear();
            }

            Intent intent = new Intent(getActivity(), SplashAty.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 111 is matched in onActivityResult, which finishes the host activity
            // when the splash screen returns.
            startActivityForResult(intent, 111);
        }
    }

    /**
     * Called before each list load and refresh so that the static network type is current.
     */
    private void refreshNetState() {
        PHONE_NET_TYPE = PhoneUtil.getNetType(getActivity());
    }

    /**
     * 加载本地保存的数据
     */
    public void loadLocalList() {
        // The cache key is the user ID, so each account replays only its own list; with no cached
        // user nothing is loaded.
        UserJson loginUser = AppCache.getInstance().getUser();
        if (loginUser != null) {
            String localListStr = SharedPrefUtil.getCameraList(loginUser.getUser_id());
            if (!TextUtils.isEmpty(localListStr)) {
                Llog.debug("加载本地存储的 设备列表  localListStr ："
                        + localListStr);
                // 解析json

                UUResponse<RowsObjBean<ViewDeviceJson>> localResponse = gson.fromJson(localListStr,
                        new TypeToken<UUResponse<RowsObjBean<ViewDeviceJson>>>() {
                        }.getType());
                RowsObjBean<ViewDeviceJson> localDeviceList = localResponse.getObj();
                if (localDeviceList != null) {
                    Llog.debug("取出本地设备列表 设备列表对象 : "
                            + localDeviceList.toString());

                    dealDeviceList(localDeviceList);

                    count = localDeviceList.getTotal();//总设备数量
                    // Shown only outside AP mode with a total of zero or less: a total of 0 on
                    // home Wi-Fi shows it, a total of 3 hides it, and any total in AP mode hides
                    // it.
                    noDeviceTipLayout.setVisibility(isAPMode() ? View.GONE : count <= 0 ? View.VISIBLE : View.GONE);
                }
            }
        }

    }

    /**
     * Wi-Fi disabled, no connection info, or an SSID without the AP prefix all give false.
     */
    private boolean isAPMode() {
        boolean isAp = false;
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo curWifiInfo = wifiManager.getConnectionInfo();
            if (curWifiInfo != null) {
                // getSSID wraps a known SSID in double quotes, so they are stripped before the
                // prefix check.
                String ssid = curWifiInfo.getSSID().replace("\"", "");//未连接状态为<unknown ssid>
                if (!TextUtils.isEmpty(ssid) && ssid.startsWith(MyConstant.AP_NAME_PREFIX)) {
                    Llog.info("当前连接的wifi ssid：" + ssid);
                    isAp = true;
                }
            }
        }
        return isAp;
    }

    /**
     * 从网络中获取设备列表
     */
    private void getCameraList() {
        // Three branches: AP mode starts a LAN scan, an online non-device-mode user gets the REST
        // request, and every other case only stops the spinner.
        boolean isapmode = isAPMode();
        if (isapmode) {
            noDeviceTipLayout.setVisibility(View.GONE);
            // The adapter is given null before the scan starts; scanned devices arrive later, one
            // at a time, through OnRecvMsg code 10000.
            devicesAdapter.updateDeviceList(null);
            CameraManager.clientScan();// 启动局域网扫描通知
            onRefreshComplete();
        } else {
            if (!AppCache.getInstance().isDeviceMode()
                    && AppCache.getInstance().getUser() != null) {
                UURequest uuRequest = new UURequest();
                List<QueryCondition> conditionList1 = new ArrayList<>();
                // A single condition asks for device relations whose user_id equals the logged-in
                // user.
                conditionList1.add(new QueryCondition(ConditionTypeEnum.EQUAL, "user_id", AppCache.getInstance().getUser().getUser_id()));
                uuRequest.setConditionList(conditionList1);


                //调用接口
                Llog.debug("getCameraList   请求设备列表, uuRequest:"
                        + uuRequest.toString());

                // The request runs on the io scheduler and results are delivered on the main
                // thread, so onNext can update views; both onCompleted and onError stop the
                // spinner.
                UUService
                        .getInstance()
                        .createService(IDeviceRestful.class)
                        .deviceRelationLoad(uuRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UUResponse<RowsObjBean<ViewDeviceJson>>>() {
                            @Override
                            public void onCompleted() {
                                Llog.debug("获取设备列表完成。");
                                onRefreshComplete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Llog.debug("获取设备列表异常：" + e.toString());
                                onRefreshComplete();
                            }

                            @Override
                            public void onNext(UUResponse<RowsObjBean<ViewDeviceJson>> response) {
                                Llog.debug("getCameraList   获取设备列表返回     处理:" + response);

                                // An error code of 0 means success: the whole response is
                                // serialized to the per-user cache before it is handled, so
                                // loadLocalList can replay it exactly. Other codes go to
                                // showMessage, which leads to a return to the login flow on
                                // ERROR_LOGIN_INVALID.
                                if (response.getErrorCode() == 0) {
                                    // 保存到本地
                                    String localListStr = gson.toJson(response);
                                    SharedPrefUtil.saveCameraList(AppCache.getInstance().getUser().getUser_id(), localListStr);
                                    dealDeviceList(response.getObj());
                                } else {
                                    Llog.waring("getCameraList  失败， errorCode = "
                                            + response.getErrorCode()
                                            + " ; errorMessage: "
                                            + response.getErrorMsg());
                                    showMessage(response.getErrorCode());

                                }
                            }
                        });
            } else {
                Llog.debug("getCameraList   离线状态，停止刷新");
                onRefreshComplete();
            }
        }
    }

    /**
     * 处理设备列表
     */
    public void dealDeviceList(RowsObjBean<ViewDeviceJson> pageData) {
        // When rows are null the adapter is not updated, but the total is still applied; a null
        // page shows the tip unless in AP mode.
        if (pageData != null) {
            if (pageData.getRows() != null) {
                onReceiveDeviceList(pageData.getRows());
            }
            count = pageData.getTotal();
            noDeviceTipLayout.setVisibility(!isAPMode() ? count <= 0 ? View.VISIBLE : View.GONE : View.GONE);
        } else {
            noDeviceTipLayout.setVisibility(!isAPMode() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Camera items are created before the adapter refresh, distortion fetches run on a background
     * thread, and the server address check runs last.
     */
    private void onReceiveDeviceList(List<ViewDeviceJson> deviceList) {

        // 创建camerItem
        CameraManager.addDeviceListThenCreateCameraItem(deviceList);

        // 刷新适配器
        devicesAdapter.updateDeviceList(deviceList);

        // 获取畸变参数
        checkDistortionData(deviceList);

        Llog.info("getCameraList   获取的设备列表：" + deviceList);

        CameraManager.updateP2PServerAddrIfNeed(deviceList); // 监测ip地址是否改变
    }

    /**
     * 获取当前网络是否支持打洞连接p2p，并据此重新连接设备。
     */
    @Deprecated
    private void getP2PPathState() {
        Llog.waring("准备获取是否能够穿透");
        UUService
                .getInstance()
                .createService(IDeviceRestful.class)
                .getP2PPathState(new UURequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<P2PPathState>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UUResponse<P2PPathState> response) {
                        Llog.waring("是否能够穿透的返回：" + response);
                        if (response.isSuccess()) {
                            P2PPathState p2PPathState = response.getObj();
                            isCanPunch = p2PPathState.isCanPunch();
                            Llog.waring("网络能否穿透: " + isCanPunch);
                            CameraManager.reconnectDevicesIfNeed(isCanPunch);
                        } else {
                            showMessage(response.getErrorCode());
                        }
                    }
                });
    }

    private boolean isCanPunch = true;//是否能够穿透p2p或者p2p内外网是否连通

    /**
     * 获取和存储设备畸变参数
     */
    public void checkDistortionData(final List<ViewDeviceJson> deviceList) {
        Llog.info("处理畸变参数的获取和存储");
        // The thread only walks the list and issues requests; each request itself is run by RxJava
        // on the io scheduler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Llog.info("参数处理线程");
                for (ViewDeviceJson viewDeviceJson : deviceList) {
                    Llog.info("循环处理每个设备的畸变参数");
                    //判断类型就可以了，全景设备需要判断畸变参数。
                    if (viewDeviceJson.isFishDevice()) {
                        Llog.info("是全景设备");
                        getDistortionThenSave(viewDeviceJson);
                    } else {
                        Llog.info("不是全景设备");
                    }

                }
            }
        }).start();
    }

    /**
     * 获取设备的畸变参数并保存到数据库
     */
    private void getDistortionThenSave(ViewDeviceJson viewDeviceJson) {
        // The whole device record is sent as the request object, and each reply's object is stored
        // through DDbUtils on the main thread.
        UURequest uuRequest = new UURequest();
        uuRequest.setObj(viewDeviceJson);
        UUService
                .getInstance()
                .createService(IDeviceRestful.class)
                .getFishArgument(uuRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<DistortionBean>>() {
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
                        DistortionBean distortionBean = response.getObj();
                        DDbUtils.saveDistortion(distortionBean);
                        Llog.waring("***** retrofit 解析畸变参数：" + distortionBean);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 returning result 101 triggers a list reload.
        if (requestCode == 100 && resultCode == 101) {
            getCameraList();
        }

        // Request 111 is the splash screen started on session timeout; when it returns, the host
        // activity is finished.
        if (requestCode == 111) {
            getActivity().finish();
        }
    }

    /**
     * Assumes the receiver was created during the first onCreateView setup.
     */
    @Override
    public void onDestroy() {

        // 取消广播的注册
        receiver.unregisterWifiReceiver();
        super.onDestroy();
    }

    /**
     * Ticking and the spinner stop when the page is left; releasing the player is left to
     * surfaceDestroyed.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopChangeProgressBar();
        onRefreshComplete();
    }

    /**
     * Reloads on every resume, so the cached list shown in onCreateView is replaced by fresh
     * server data or by scan results.
     */
    @Override
    public void onResume() {
        super.onResume();
        Llog.waring("onResume");
        getCameraList();
    }


}

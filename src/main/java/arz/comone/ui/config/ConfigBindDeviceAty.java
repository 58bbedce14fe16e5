/*
 * Runs the screen that sets up a device's network and binds it. The Wi-Fi name, password, a random
 * character, the time zone and a bind flag are sent to the device, and the app waits until the
 * server reports the device as bound. Device type and connect type pick the route. One route only
 * searches for the device. Another plays the settings as sound while polling the server by an MD5
 * digest. A third talks to the device over an AP socket. A device id that arrives through
 * refreshUIHandler starts a second poll that binds by id. Both polls share isConfigFinished, which
 * the first result that ends the flow, the 180-second timeout or onDestroy sets.
 */
package arz.comone.ui.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;

import arz.comone.app.AppCache;
import arz.comone.base.BaseActivtiy;
import arz.comone.beans.ConnectApMessage;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.restful.ErrorCodeUtil;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.MainContainerAty;
import arz.comone.ui.devices.DevicesFragment;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.ui.dialog.CommonDialogV2;
import arz.comone.ui.dialog.OnDialogStateListener;
import arz.comone.utils.Llog;
import arz.comone.utils.StrUtil;
import arz.comone.utils.ValidatorUtil;
import arz.comone.widget.MagnifierView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import com.google.gson.Gson;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 配置流程
 */
public class ConfigBindDeviceAty extends BaseActivtiy implements VoiceConfigListener {
    /**
     * Result kinds passed to showResultTip. RESULT_TYPE_BIND_FAILED and any unknown value offer a
     * retry. RESULT_TYPE_REBIND only shows a dialog that closes the screen.
     */
    private static final int RESULT_TYPE_REBIND = 1;
    private static final int RESULT_TYPE_BIND_FAILED = 2;
    private static final int RESULT_TYPE_CHANGE_WIFI_SUCCESS = 3;

    private MagnifierView magnifierView;
    /**
     * A value of 2 selects the search-only branch in onCreate, ahead of any connect type.
     */
    private int deviceType;

    /**
     * Created in onCreate for device type 2 and for the VOICE connect type; otherwise it stays
     * null, and onDestroy clears it.
     */
    public DeviceSearcher deviceSearcher;
    /**
     * Created only in the VOICE branch of onCreate, which is also the only branch that starts the
     * MD5 poll.
     */
    public VoiceConfiger voiceConfiger;


    /**
     * Ticks once a second from the start. The timeout and stopConfigTimer cancel it and set it
     * back to null, so startConfigTimer can tell that no timer is running.
     */
    private Timer timer;
    /**
     * Milliseconds counted by the timer thread. Message 4662 resets it to zero, which gives the id
     * poll a full new 180 s window.
     */
    private int timeSpendMills = 0;
    /**
     * Set by whichever poll reply ends the flow, by the timeout and by onDestroy. Both server
     * polls return early once it is true, so late replies and queued retries do nothing.
     */
    private boolean isConfigFinished = false;


    private boolean isBindType;//是否主动绑定模式，false则为切换网络模式
    private String ssid;
    private String psw;
    private char randomChar;//加密字符
    private String zoneStr;//时区信息
    private String configMD5Str;//ssid 密码 randomChar 时区 绑定类型 md5生成的字符串
    private String configIDStr;//配置流程中，返回的设备id
    /**
     * Stays null when no user is cached. The AP message then carries a null user id, and both bind
     * requests are skipped.
     */
    private String userId;
    /**
     * Compared with "VOICE" and "AP" in onCreate, and only when deviceType is not 2.
     */
    private String connectType;
    /**
     * Assigned on the io thread inside configApConnection. It is read on the main thread when
     * replies arrive and when the user quits.
     */
    private ApConnectConfig apConnectConfig;


    /**
     * Built while the activity is constructed, so it handles messages on the main thread. The
     * timer thread and DeviceSearcher post message codes here, and dealMsg then shows dialogs
     * safely.
     */
    private Handler refreshUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dealMsg(msg);
        }
    };


    /**
     * Passes no extras, because initRes reads every setting from the ConfigUtil singleton. That
     * singleton must be filled before this is called.
     */
    public static void jump(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, ConfigBindDeviceAty.class);
        activity.startActivity(intent);
    }


    /**
     * Loads the choices made on earlier screens and derives the values for this run. The branches
     * in onCreate rely on deviceType and connectType being set here.
     */
    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.config_bind_device_aty);
        magnifierView = (MagnifierView)findViewById(R.id.config_bind_device_magnifier_view);

        ssid = ConfigUtil.getInstance().getSsid();
        psw = ConfigUtil.getInstance().getPwd();
        isBindType = ConfigUtil.getInstance().isBindType();
        deviceType = ConfigUtil.getInstance().getDeviceType();
        randomChar = ConfigUtil.createRandomChar(1);
        zoneStr = String.valueOf(ConfigUtil.getComOneTimeZone());
        connectType = ConfigUtil.getInstance().getConnectType();

        UserJson userJson = AppCache.getInstance().getUser();
        if(userJson != null){
            userId = userJson.getUser_id();
        }

        // The digest covers the same five values handed to VoiceConfiger and to the AP message,
        // with the bind flag as a digit. For example, ssid "home", psw "pw", randomChar 'k' and
        // zoneStr "8" in bind mode give the hashed text "homepwk81".
        configMD5Str = StrUtil.md5L32(ssid + psw + randomChar + zoneStr + (isBindType ? 1 : 0));

        Llog.info("ssid: "+ ssid + ", connectType: "+ connectType + ", userId: " + userId + ", randomChar : " +
                randomChar + ", zoneStr: " + zoneStr + ", isBindType:" + (isBindType ? 1 : 0) + ", configMD5Str: "+
                configMD5Str + ", deviceType:" +deviceType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The timeout starts before any branch, so every route is bounded. A connect type other
        // than VOICE or AP, with deviceType not 2, starts only the timer, which reports failure
        // after 180 s.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setStatusBarColorRes(R.color.config_bg_dark);
        //开始倒记时，如果跳出倒记时，还没有收到服务器的配置信息，则配置失败
        startConfigTimer();
        //开始组装数据与发送声波与搜索设备
        if(deviceType == 2){
            // Device type 2 only searches. Binding then depends on a device id arriving as message
            // 4662, because no MD5 poll starts here.
            deviceSearcher = new DeviceSearcher(isBindType, zoneStr, refreshUIHandler);
            deviceSearcher.startSearchDevice();
        } else if ("VOICE".equals(connectType)) {
            // The searcher runs alongside the sound, so a device id can also arrive during the
            // VOICE route.
            deviceSearcher = new DeviceSearcher(isBindType, zoneStr, refreshUIHandler);
            deviceSearcher.startSearchDevice();

            voiceConfiger = new VoiceConfiger(ssid, psw, String.valueOf(randomChar), zoneStr, isBindType);
            voiceConfiger.setTimesOut(1);
            voiceConfiger.setVoiceConfigListener(this);
            voiceConfiger.setRepeatCount(2);
            voiceConfiger.setRepeatIntervalMills(1000);
            //发声波前，先开始md5轮询服务器
            bindNewDeviceViaMD5();
            startSendVoice();
        } else if ("AP".equals(connectType)) {

            prepaApConfig();

        }

    }

    /**
     * Moves the socket work onto an io thread and handles each device reply on the main thread. An
     * "ok" reply is answered with the JSON settings. An "end" reply waits 3 s and then asks the
     * user to open the Wi-Fi settings. Any other text is only logged, and errors and completion
     * are ignored.
     */
    private void prepaApConfig() {
        ///开始配置 AP连接

        Observable<String> createObservable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // This runs on an io thread. Each socket message becomes an onNext on the main
                // thread. configApConnection returns only when the socket closes, so onCompleted
                // follows the last message.
                configApConnection(subscriber);
                subscriber.onCompleted();
            }

        });
        createObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String obj) {

                Llog.debug("apcfg 收到服务端消息" + obj);
                if ("ok".equals(obj)) {
                    String jsonStr = createAPConnectMessage();
                    Llog.debug("apcfgsend AP message :->" + jsonStr);
                    // Sent without a completion listener, so the outcome of this write is not
                    // observed here.
                    apConnectConfig.sendMessage(jsonStr, null);

                } else if ("end".equals(obj)) {
                    Llog.debug("apcfgreceive message :->" + obj);

                    Observable<String> createObservable1 = Observable.just(obj);
                    // delay emits on RxJava's computation scheduler, so observeOn brings the
                    // dialog back to the main thread. Both dialog buttons finish the activity.
                    createObservable1.delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            Llog.debug("apcfgreceive call message :->" + s);

                            CommonDialog.createDialog(ConfigBindDeviceAty.this).setTitle(getString(R.string.config_bind_device_aty_ap_disconnect_tab))
                                    .setSureText(getString(R.string.config_connect_ap_aty_go_setting))
                                    .setCancelText(getString(R.string.btn_cancel))
                                    .showDialog(new CommonDialog.DialogOnClickListener() {
                                        @Override
                                        public void onSure() {
                                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onCancel() {
                                            finish();
                                        }
                                    });
                        }
                    });
                }


            }
        });
    }

    private void configApConnection(final Subscriber<? super String> subscriber) {
        apConnectConfig = new ApConnectConfig(this);
        // The listener is set before initMessageAPToDevice is called. On connect it sends "start"
        // to the device. Each received object is cast to String and pushed to the subscriber, so a
        // non-String message would throw ClassCastException here.
        apConnectConfig.setListerner(new ApConnectConfig.ConnectApSocketListerner() {
            @Override
            public void socketConnected() {
                Llog.debug("apcfg kai shi fa song start");
                apConnectConfig.sendMessage("start", new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        Llog.debug("apcfg start send success");
                    }
                });

            }


            @Override
            public void messageReceived(ChannelHandlerContext ctx, Object msg) {
                String message = (String) msg;
                subscriber.onNext(message);
            }


        });
        apConnectConfig.initMessageAPToDevice();
    }

    /**
     * Serialises the settings with Gson. bindType is 1 in bind mode and 0 in change-Wi-Fi mode,
     * and userId may be null.
     */
    private String createAPConnectMessage() {
        Gson gson = new Gson();
        ConnectApMessage apMessage = new ConnectApMessage();
        apMessage.setSSID(ssid);
        apMessage.setPassWord(psw);
        apMessage.setRandomChar(randomChar);
        apMessage.setZoneStr(zoneStr);
        apMessage.setBindType(isBindType ? 1 : 0);
        apMessage.setUserId(userId);

        return gson.toJson(apMessage, ConnectApMessage.class);
    }

    /**
     * 处理配置过程中的消息
     */
    private void dealMsg(Message msg) {
        // Runs on the main thread through refreshUIHandler. Codes other than the four below are
        // ignored.
        switch (msg.what) {
            case 4662:
                //获取到了设备id，app需主动和设备进行绑定
                resetTimeSpend();
                // The id must be stored before bindNewDeviceViaID runs, because that call sends
                // configIDStr. The call does nothing if the flow has already ended.
                configIDStr = (String) msg.obj;
                Llog.verbose("返回设备id, app需要主动绑定：" + configIDStr + ",  isConfigFinished: " + isConfigFinished);
                bindNewDeviceViaID();
                break;

            case 4664://停止搜索设备
                deviceSearcher.stopSearchDevice();
                break;

            case 4665://收到设备消息，绑定成功后获取设备信息
                String str = (String) msg.obj;
                Llog.info("扫描设备  建立TCP连接 收到消息" + str);
                // Only this exact text triggers the device lookup. The activity is finished at
                // once, without waiting for getNewBindDeviceInfo to reply.
                if ("bind device successful".equals(str)) {
                    getNewBindDeviceInfo();
                    finish();
                }
                break;

            case 4663://配置超时，绑定失败
                // The flag is set before the dialog, so any poll reply still in flight or queued
                // retry is dropped. The dialog text depends on bind mode.
                isConfigFinished = true;
                showResultTip(RESULT_TYPE_BIND_FAILED, false,
                        isBindType ? getString(R.string.config_link_device_tip_result_bind_failed) : getString(R.string.config_link_device_tip_result_chage_wifi_failed_retry));
                break;
        }
    }

    /**
     * 配置结束时，显示配置结果
     */
    private void showResultTip(int resultType, final boolean isSuccess, String content) {
        // In bind mode, success fetches the newest bound device. In change-Wi-Fi mode, success
        // shows a dialog whose confirm opens the devices page and finishes.
        if (isSuccess) {//配置成功
            if(isBindType){
                Llog.info("绑定成功");
                getNewBindDeviceInfo();
            } else {
                CommonDialog.createDialog(ConfigBindDeviceAty.this)
                        .setTitle(content)
                        .setSureText(getString(R.string.i_see_btn_text))
                        .showDialog(new CommonDialog.DialogOnClickListener() {
                            @Override
                            public void onSure() {
                                //跳到首页
                                MainContainerAty.jump(ConfigBindDeviceAty.this, DevicesFragment.class, 1);
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

        } else {
            //绑定失败
            Llog.info("绑定失败");
            // On failure, resultType picks either a single-button dialog that closes the screen or
            // the retry dialog below.
            switch (resultType) {
                case RESULT_TYPE_REBIND://设备已经被绑定，只有主动绑定模式下，才有这种情况
                case RESULT_TYPE_CHANGE_WIFI_SUCCESS:
                    CommonDialog.createDialog(ConfigBindDeviceAty.this)
                            .setTitle(content)
                            .setSureText(getString(R.string.i_see_btn_text))
                            .showDialog(new CommonDialog.DialogOnClickListener() {
                                @Override
                                public void onSure() {
                                    finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;

                case RESULT_TYPE_BIND_FAILED://超时没有响应配置
                default:

                    CommonDialogV2 dialog = new CommonDialogV2(this);
                    // Button 0 restarts the preparation screen with the same mode and device type,
                    // and button 1 switches to the AP route. Both finish this activity; dismissing
                    // the dialog leaves it open.
                    dialog.showWarning2Btn(content, getString(R.string.config_dialog_one_more_try), getString(R.string.config_dialog_use_ap), new OnDialogStateListener() {
                        @Override
                        public void onDialogClick(int position) {
                            switch (position) {
                                case 0:// 再试一次
                                    ConfigPrepareActivity.jump(ConfigBindDeviceAty.this, isBindType, deviceType);
                                    finish();
                                    break;
                                case 1://用ap模式配置
                                    ConfigApConnectAty.jump(ConfigBindDeviceAty.this);
                                    finish();
                                    break;
                            }
                        }

                        @Override
                        public void onDialogDismiss() {

                        }
                    });

                    break;
            }

        }

    }

    private void startConfigTimer() {
        if (timer == null) {
            timer = new Timer();
            // Runs at 0 ms and then every 1000 ms on the timer thread, checking before it
            // increments. Tick k sees k*1000, so tick 180 sees 180000 at about 180 s and posts
            // 4663. That message goes through refreshUIHandler because dealMsg shows dialogs.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (timeSpendMills >= 180000) {
                        timer.cancel();
                        timer = null;
                        Message message = new Message();
                        message.what = 4663;
                        refreshUIHandler.sendMessage(message);
                    }
                    timeSpendMills += 1000;
                }
            }, 0, 1000);
        }
    }

    /**
     * Restarts the 180 s count without creating a new timer, because the running task reads this
     * field on each tick.
     */
    private void resetTimeSpend() {
        timeSpendMills = 0;
    }

    /**
     * Also removes pending MD5 retries, but not id retries; onDestroy removes those separately.
     */
    private void stopConfigTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (pollingServerHandler != null) {
            pollingServerHandler.removeCallbacks(pollingServerRunnable);
        }
    }

    /**
     * Does nothing outside the VOICE branch, where voiceConfiger stays null.
     */
    private void startSendVoice() {
        if (voiceConfiger != null) {
            voiceConfiger.startSendVoiceMsg();
        }
    }

    /**
     * Called only from onVoiceFinish, which is reached through the listener set in the VOICE
     * branch.
     */
    private void stopSendVoice() {
        voiceConfiger.stopSendVoiceMsg();
    }

    @Override
    public void onVoiceFinish() {
        // runOnUiThread makes the stop run on the UI thread, whichever thread delivers the
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopSendVoice();
            }
        });
    }

    @Override
    public void onVoiceProgress(int curSize, int totalSize, int progress) {

    }

    @Override
    public void onVoiceTimesOut(int times) {
        // Only logs. The flow goes on until a poll ends it or the timer fires.
        Llog.error("声波多次失败，需要改用二维码配置");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 通过设备id绑定新设备
     * 捕获设备未调用 创建设备接口
     */
    private Handler pollingServerIDHandler = new Handler();

    /**
     * Retry step for the id poll, posted on pollingServerIDHandler 1000 ms after a 20004 reply.
     */
    private Runnable pollingServerIDRunnable = new Runnable() {
        @Override
        public void run() {
            Llog.info("*** 延时1秒 轮询服务器 ***");
            bindNewDeviceViaID();
        }
    };

    /**
     * Asks the server to bind configIDStr to the cached user. No request is sent without a cached
     * user. An error, or a reply with no device and a code other than 20004, ends this poll and
     * leaves the timeout to decide.
     */
    private void bindNewDeviceViaID() {
        //如果在延时的过程中，isConfigFinished的标志发生变更，则放弃后续动作
        if (isConfigFinished) {
            return;
        }
        UserJson userJson = AppCache.getInstance().getUser();
        if (userJson != null) {
            UserJson userInfo = new UserJson();
            userInfo.setUser_id(userJson.getUser_id());
            userInfo.setDevice_id(configIDStr);
            Llog.debug("使用设备id 主动请求绑定设备 User_id:" + userJson.getUser_id() + "\nDevice_id:" + configIDStr);
            UURequest<UserJson> uuRequest = new UURequest<>();
            uuRequest.setObj(userInfo);
            UUService.getInstance().createService(IDeviceRestful.class).bindNewDeviceViaID(uuRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UUResponse<ViewDeviceJson>>() {
                @Override
                public void onCompleted() {

                }


                @Override
                public void onError(Throwable throwable) {

                }


                @Override
                public void onNext(UUResponse<ViewDeviceJson> response) {
                    //设备还未调用create接口，延时1秒后重试
                    if (response.getErrorCode() == 20004) {
                        // The retry is posted first so the poll keeps running. The runnable
                        // rechecks isConfigFinished when it fires.
                        pollingServerIDHandler.postDelayed(pollingServerIDRunnable, 1000);
                        showMessage(response.getErrorCode());
                        Llog.error("++++++ 使用id绑定设备,设备未调用create接口 ++++++");
                        return;
                    }


                    ViewDeviceJson viewDeviceJson = response.getObj();
                    // The flag check drops a reply that arrives after another path or the timeout
                    // has ended the flow. The flag is set first, so the MD5 poll ignores its own
                    // later replies.
                    if (viewDeviceJson != null && !isConfigFinished) {
                        isConfigFinished = true;
                        // stopConfigTimer also removes MD5 retries. TCPLinker is a shared
                        // singleton, so it is stopped explicitly.
                        stopConfigTimer();
                        if (voiceConfiger != null) {
                            voiceConfiger.stopSendVoiceMsg();
                        }
                        deviceSearcher.stopSearchDevice();
                        TCPLinker.getInstance().stop();
                        // An already bound device counts as success in change-Wi-Fi mode. In bind
                        // mode the dialog names the owner, or uses the word for the user themself
                        // when bind_name matches the current user name.
                        if (viewDeviceJson.isBind_state()) {
                            //设备已经绑定
                            Llog.info("主动id绑定  重复绑定设备");
                            if (isBindType) {
                                String tipRebindUserStr = "";
                                if (viewDeviceJson.getBind_name().equals(AppCache.getInstance().getUser().getUser_name())) {
                                    //绑定用户是当前用户
                                    tipRebindUserStr = String.format(getString(R.string.config_link_device_tip_result_already_bind_by), getString(R.string.config_link_device_tip_word_yourself));
                                } else {
                                    tipRebindUserStr = String.format(getString(R.string.config_link_device_tip_result_already_bind_by), viewDeviceJson.getBind_name());
                                }
                                showResultTip(RESULT_TYPE_REBIND, false, tipRebindUserStr);
                            } else {
                                //切换网络成功
                                showResultTip(RESULT_TYPE_CHANGE_WIFI_SUCCESS, true, getString(R.string.config_link_device_tip_result_change_wifi_success));
                            }
                        } else {//设备绑定成功
                            Llog.info("主动id绑定设备成功， device：" + viewDeviceJson);
                            if (isBindType) {
                                // The reply object gets configIDStr as its device id before it is
                                // passed to the naming screen.
                                viewDeviceJson.setDevice_id(configIDStr);
                                DeviceSetNameAty.jump(ConfigBindDeviceAty.this, viewDeviceJson, true);
                                finish();
                            } else {//切换网络成功
                                showResultTip(RESULT_TYPE_CHANGE_WIFI_SUCCESS, true, getString(R.string.config_link_device_tip_result_change_wifi_success));
                            }
                        }

                    }

                }
            });
        }
    }

    /**
     * 通过md5绑定新设备
     */
    private Handler pollingServerHandler = new Handler();
    /**
     * Retry step for the MD5 poll, posted 2000 ms after a reply that neither binds nor reports an
     * already bound device. stopConfigTimer removes it.
     */
    private Runnable pollingServerRunnable = new Runnable() {
        @Override
        public void run() {
            Llog.info("*** 延时两秒 MD5轮询服务器 ***" + ", isConfigFinished: " + isConfigFinished);
            bindNewDeviceViaMD5();
        }
    };

    /**
     * Sends the user id, the user name and configMD5Str, and repeats every 2 s until a reply ends
     * the flow. An error reply is ignored, which stops this poll silently.
     */
    private void bindNewDeviceViaMD5() {
        if (isConfigFinished) {
            return;
        }

        UserJson userJson = AppCache.getInstance().getUser();
        if (userJson != null) {
            UserJson userInfo = new UserJson();
            userInfo.setUser_id(userJson.getUser_id());
            userInfo.setUser_name(userJson.getUser_name());
            userInfo.setMd5(configMD5Str);

            UURequest<UserJson> uuRequest = new UURequest<>();
            uuRequest.setObj(userInfo);
            UUService.getInstance().createService(IDeviceRestful.class).bindNewDeviceViaMD5(uuRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UUResponse<ViewDeviceJson>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onNext(UUResponse<ViewDeviceJson> response) {
                    ViewDeviceJson viewDeviceJson = response.getObj();
                    // Replies that arrive after the flow has ended are ignored, so no second
                    // dialog or navigation starts.
                    if (!isConfigFinished) {
                        if (response.isSuccess() && viewDeviceJson != null) {
                            Llog.info("主动绑定设备成功， device：" + viewDeviceJson);
                            isConfigFinished = true;
                            stopConfigTimer();
                            voiceConfiger.stopSendVoiceMsg();
                            deviceSearcher.stopSearchDevice();
                            TCPLinker.getInstance().stop();
                            if (isBindType) {
                                DeviceSetNameAty.jump(ConfigBindDeviceAty.this, viewDeviceJson, true);
                                finish();
                            } else {//切换网络成功
                                showResultTip(RESULT_TYPE_CHANGE_WIFI_SUCCESS, true, getString(R.string.config_link_device_tip_result_change_wifi_success));
                            }
                        } else if (response.getErrorCode() == ErrorCodeUtil.DEVICE_ALLREADY_BINDED) {
                            //设备已经绑定
                            Llog.info("主动绑定  重复绑定设备");
                            // An already bound device stops all work just like a success. In bind
                            // mode it then shows the rebind dialog instead of the naming screen.
                            isConfigFinished = true;
                            stopConfigTimer();
                            voiceConfiger.stopSendVoiceMsg();
                            deviceSearcher.stopSearchDevice();
                            TCPLinker.getInstance().stop();
                            if (isBindType) {
                                showResultTip(RESULT_TYPE_REBIND, false,
                                        getString(R.string.config_link_device_tip_result_already_binded));
                            } else {//切换网络成功
                                showResultTip(RESULT_TYPE_CHANGE_WIFI_SUCCESS, true, getString(R.string.config_link_device_tip_result_change_wifi_success));
                            }
                        } else {
                            //失败等待2秒继续轮询服务器
                            if (!isConfigFinished) {
                                pollingServerHandler.postDelayed(pollingServerRunnable, 2000);
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into the quit dialog, so the back key never closes the
        // activity directly. Other keys keep the default handling.
        boolean isKeyDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tipBreakConfig();
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    /**
     * The activity is finished only from onCancel, which also closes the AP socket when one was
     * created. onSure does nothing.
     */
    @OnClick(R.id.config_bind_device_cancel_btn)
    void tipBreakConfig() {
        CommonDialog.createDialog(ConfigBindDeviceAty.this)
                .setTitle(getString(R.string.config_link_device_tip_quit_config_msg))
                .setSureText(getString(R.string.config_link_device_tip_quit_config_confirm))
                .setCancelText(getString(R.string.btn_cancel))
                .showDialog(new CommonDialog.DialogOnClickListener() {
                    @Override
                    public void onSure() {

                    }

                    @Override
                    public void onCancel() {

                        if (apConnectConfig != null) {
                            apConnectConfig.closeSocket();
                        }

                        finish();
                    }
                });
    }

    /**
     * Sends the current time as the request body. When the reply code is 0 and the list is not
     * empty, it opens the naming screen for the first device. Otherwise it logs a warning, and
     * errors are ignored.
     */
    private void getNewBindDeviceInfo() {
        Llog.info("获取最新绑定的设备的信息");
        UURequest<Long> uuRequest = new UURequest<>();
        uuRequest.setObj(System.currentTimeMillis());
        UUService.getInstance().createService(IDeviceRestful.class).getNewBindDevice(uuRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UUResponse<List<ViewDeviceJson>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UUResponse<List<ViewDeviceJson>> response) {
                if (response.getErrorCode() == 0) {
                    List<ViewDeviceJson> devices = response.getObj();
                    if (!ValidatorUtil.isEmpty(devices)) {
                        ViewDeviceJson viewDeviceJson = devices.get(0);
                        DeviceSetNameAty.jump(ConfigBindDeviceAty.this, viewDeviceJson, true);
                        finish();
                        return;
                    }
                }
                Llog.waring("获取绑定设备信息不成功");
            }
        });
    }

    /**
     * Keeps the default behaviour only; all teardown happens in onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown stops the timer, both pollings, sound (releasing its player), searching and the
        // TCP link, so nothing keeps posting to this activity after it is gone.
        isConfigFinished = true;
        // The flag set just above makes any reply still in flight, and any retry already running,
        // return without acting.
        pollingServerIDHandler.removeCallbacks(pollingServerIDRunnable);
        stopConfigTimer();
        if (voiceConfiger != null) {
            voiceConfiger.stopSendVoiceMsg();
            voiceConfiger.release();
        }
        if (deviceSearcher != null) {
            deviceSearcher.stopSearchDevice();
            deviceSearcher = null;
        }
        TCPLinker.getInstance().stop();
    }
}

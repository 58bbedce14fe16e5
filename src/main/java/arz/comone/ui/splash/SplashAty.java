/*
 * Runs the start-up screen: it applies the saved language, shows a poster and demands four runtime
 * permissions. It then creates the media and cache directories and signs the user in before
 * opening the main container. Sign-in derives credentials from an ID read via UserManager; on an
 * unknown-user reply it registers those credentials and logs in again. A successful login stores
 * the token, sets a push alias and fetches the customer record, which is cached before the main
 * screen opens. A refused permission leads to the system settings page or closes the activity.
 */
package arz.comone.ui.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ImageView;

import arz.comone.app.AppCache;
import arz.comone.app.AppComOne;
import arz.comone.app.MemoryCache;
import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.BeanCustomer;
import arz.comone.beans.UserJson;
import arz.comone.constant.MyConstant;
import arz.comone.restful.ErrorCodeUtil;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.MainContainerAty;
import arz.comone.ui.devices.DevicesFragment;
import arz.comone.ui.user.LanguageBean;
import arz.comone.utils.LanguageUtil;
import arz.comone.utils.Llog;
import arz.comone.utils.LocaleUtil;
import arz.comone.utils.StrUtil;
import arz.comone.utils.TipToast;

import butterknife.BindView;

import cn.weltavex.uush.R;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 程序启动后最先显示的界面
 * 检查权限；初始化目录
 * 没有登录就自动注册登录
 */
public class SplashAty extends BaseCompatActivity{
    /**
     * Request code for the system app-settings page; onActivityResult matches on it to rerun the
     * permission check.
     */
    private static final int SET_PERMISSION_BACK = 2457;      // 权限设置返回判断

    @BindView(R.id.splash_factory_poster_iv)
    ImageView posterIV;

    /**
     * Credentials built in initEverything, kept so autoRegisterThenLogin registers with exactly
     * the values dealLogin tried; null until an auto-login starts.
     */
    private UserJson userJson;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The language is applied before setContentView so the layout inflates with strings for
        // the user's chosen locale.
        LanguageBean languageBean = LocaleUtil.getUserSetLocale();
        LanguageUtil.applyLanguage(this,languageBean);

        setContentView(R.layout.aty_splash);
        posterIV.setImageResource(R.drawable.splash_start_worm);

        // 检查权限
        checkPermissionThenInit();
    }

    private void checkPermissionThenInit() {
        Llog.info("检查权限");

        //使用rxPermission,方便的申请权限
        RxPermissions rxPermission = new RxPermissions(SplashAty.this);

        // request emits one combined Boolean, true only when all four permissions are granted, so
        // the callback never learns which one was refused.
        rxPermission
                .request(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if(aBoolean){
                            Llog.info("全部都同意了");
                            initEverything();
                        }else{
                            Llog.info("至少有一个没同意");
                            // The dialog is not cancelable, so the user must pick either the
                            // settings page or leaving the app.
                            new AlertDialog.Builder(SplashAty.this).setTitle(R.string.splash_need_permission_dialog_title)
                                    .setMessage(R.string.splash_need_permission_dialog_message)
                                    .setPositiveButton(R.string.splash_need_permission_dialog_confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            // The package URI makes the settings intent open this
                                            // app's own details page, where its permissions can be
                                            // switched on.
                                            Uri uri = Uri.fromParts("package", AppComOne.getInstance().getPackageName(), null);
                                            intent.setData(uri);
                                            Llog.info("点击确认按钮，同意重新赋予权限, 现在重新请求权限, intent.Uri:" + uri.toString());

                                            // Starting for a result lets onActivityResult rerun
                                            // the check when the user comes back.
                                            startActivityForResult(intent , SET_PERMISSION_BACK);
                                        }
                                    }).setNegativeButton(R.string.splash_need_permission_dialog_refuse, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Llog.info("拒绝修改权限");
                                    // Refusing ends the splash activity, so nothing past the
                                    // permission check ever runs without all four permissions.
                                    finish();
                                }
                            }).setCancelable(false).show();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Llog.info("onActivityResult, requestCode = " + requestCode + "; resultCode = " + resultCode);
        switch (requestCode){
            case SET_PERMISSION_BACK:
                // The result code is ignored and the permissions are requested again; another
                // refusal shows the dialog once more, looping until all are granted or the user
                // refuses.
                checkPermissionThenInit();
                break;

            default:
                break;
        }
    }

    private void initEverything(){
        Llog.info("初始化 initEverything");
        // These directories are created only here, after all permissions, including
        // external-storage write, have been granted.
        File filePathVideo = new File(AppCache.getInstance().getVideoPath());
        File filePathScrShot = new File(AppCache.getInstance().getScreenPath());
        File filePathGifPic = new File(AppCache.getInstance().getGifPicPath());
        File filePathAlarm = new File(AppCache.getInstance().getAlarmPath());        // 报警截图文件存放目录
        File filePathCache = new File(AppCache.getInstance().getCachePath());

        // mkdirs also creates missing parent directories; existing directories are left as they
        // are.
        if(!filePathVideo.exists()){
            filePathVideo.mkdirs();
        }

        if(!filePathScrShot.exists()){
            filePathScrShot.mkdirs();
        }

        if(!filePathGifPic.exists()){
            filePathGifPic.mkdirs();
        }

        if(!filePathAlarm.exists()){
            filePathAlarm.mkdirs();
        }

        if(!filePathCache.exists()){
            filePathCache.mkdirs();
        }

        // A session already in memory skips the network sign-in and goes straight to the delayed
        // jump.
        if(!MemoryCache.isLogined()){
            // 自动登入
            String userID = UserManager.getUserID(this);
            // With an empty ID no login is attempted; only a debug toast appears and the splash
            // screen stays open.
            if(!TextUtils.isEmpty(userID)){
                Llog.info("初始化 准备自动注册用户, userID:" + userID);
                userJson = new UserJson();
                // The username is md5L32 of the ID and the password is md5L32 of that username, so
                // the same ID always yields the same credentials and a later launch logs in to the
                // account registered earlier.
                userJson.setUser_name(StrUtil.md5L32(userID));
                userJson.setLogin_type(MyConstant.LOGIN_TYPE.THIRD_PLATFORM);
                userJson.setPassword(StrUtil.md5L32(userJson.getUser_name()));
                dealLogin(userJson);
            } else {
                // 获取手机机器的串码失败后的提示
                TipToast.showDebug(this, "获取手机串码失败");
            }
        } else {
            Llog.info("初始化 存在token, 自动登入:");
            loginSuccess();
        }
    }

    /**
     * 登录，用户不存在时自动注册
     */
    private void dealLogin(final UserJson userJson) {
        // The busy indicator shown here is closed by busyFinish in either terminal callback below.
        busyingNoBack(R.string.login_logging);
        UURequest uuRequest = new UURequest();
        uuRequest.setObj(userJson);
        // The request runs on the IO scheduler and its callbacks on the main thread, so the toasts
        // and dialogs they trigger are shown safely from there.
        UUService.getInstance().createService(IDeviceRestful.class)
                .login(uuRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<UserJson>>(){
                    @Override
                    public void onCompleted(){
                        busyFinish();
                        Llog.info("登录完成");
                    }

                    @Override
                    public void onError(Throwable e){
                        busyFinish();
                        Llog.info("登录异常:" + e.toString());
                        TipToast.showErrorMsg(SplashAty.this, ErrorCodeUtil.ERROR_LOGIN_FAILED);
                    }

                    @Override
                    public void onNext(UUResponse<UserJson> response){
                        // Success needs all three: error code 0, a user object and a non-empty
                        // token; a zero code without a token falls to the failure branch.
                        if(response.getErrorCode() == 0 && response.getObj() != null && !TextUtils.isEmpty(response.getToken())){
                            Llog.info("登录  用户存在");

                            MemoryCache.setToken(response.getToken());

                            // 登录成功后注册友盟别名, 以用户的user_name为对应别名
                            UserJson userJsonRsp = response.getObj();
                            Llog.info("登录成功后注册友盟别名,userName: " + userJsonRsp.getUser_name());
                            registerUMengAlias(userJsonRsp.getUser_name());

                            // The user object from the response, not the locally built one,
                            // supplies the user_id for the customer lookup.
                            getCustomerInfo(userJsonRsp);
                        } else if(3 == response.getErrorCode()){
                            // Error code 3 is treated as an unknown user: registration follows
                            // with the stored userJson and, if it succeeds, login is retried.
                            Llog.info("登录  用户不存在");

                            autoRegisterThenLogin();
                        } else {
                            Llog.info("登录  失败");
                            TipToast.showErrorMsg(SplashAty.this, ErrorCodeUtil.ERROR_LOGIN_FAILED);
                        }
                    }
                });
    }

    /**
     * 用户不存在，则自动注册，然后登录
     */
    private void autoRegisterThenLogin(){
        // userJson is set only on the auto-login path in initEverything; when it is null nothing
        // is sent.
        if(userJson != null){
            UURequest uuRequest = new UURequest();
            uuRequest.setObj(userJson);
            UUService.getInstance().createService(IDeviceRestful.class)
                    .register(uuRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UUResponse<BeanCustomer>>(){
                        @Override
                        public void onCompleted(){
                            busyFinish();
                        }

                        @Override
                        public void onError(Throwable e){
                            busyFinish();
                            TipToast.showErrorMsg(SplashAty.this, ErrorCodeUtil.ERROR_LOGIN_FAILED);
                        }

                        @Override
                        public void onNext(UUResponse<BeanCustomer> response){
                            // The new customer is cached before the second login, whose response
                            // then goes through the same success branch as a normal login.
                            if(response.getErrorCode() == 0){
                                BeanCustomer customer = response.getObj();
                                AppCache.getInstance().update(customer);
                                Llog.info("自动注册成功, 开始登录");
                                dealLogin(userJson);
                            } else {
                                Llog.waring("自动注册失败, 原因：" + response.getErrorCode());
                                TipToast.showErrorMsg(SplashAty.this, response.getErrorCode());
                            }
                        }
                    });
        }
    }

    /**
     * 注册友盟推送信息
     */
    private void registerUMengAlias(final String userName){
        // Registration with the push service comes first; the alias steps run only inside its
        // onSuccess callback.
        final PushAgent pushAgent = PushAgent.getInstance(AppComOne.getInstance());
        pushAgent.register(new IUmengRegisterCallback(){

            @Override
            public void onSuccess(String deviceToken){
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                Llog.info("注册友盟推送register成功，返回 device token: " + deviceToken);

                if(!TextUtils.isEmpty(userName)){
                    /** 登录系统后，要设置别名 **/
                    pushAgent.deleteAlias(userName, MyConstant.ALIAS_TYPE_UU_SMARTHOME, new UTrack.ICallBack(){
                        @Override
                        public void onMessage(boolean isSuccess, String msg){
                            Llog.info("Umeng   删除用户：" + userName + " 的友盟别名，  isSuccess:" + isSuccess + "; msg:" + msg);

                            pushAgent.addAlias(userName, MyConstant.ALIAS_TYPE_UU_SMARTHOME, new UTrack.ICallBack(){
                                @Override
                                public void onMessage(boolean isSuccess, String msg){
                                    Llog.info("Umeng   给用户：" + userName + " 添加友盟别名，  isSuccess:" + isSuccess + "; msg:" + msg);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage){
                Llog.info("注册友盟推送register failed: " + errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getCustomerInfo(final UserJson userJson){
        UURequest uuRequest = new UURequest();
        // The request body carries only the user_id, not the whole user object.
        uuRequest.setObj(userJson.getUser_id());
        UUService.getInstance().createService(IDeviceRestful.class)
                .getCustomerInfo(uuRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<BeanCustomer>>(){
                    // Nothing to close here: the busy indicator was shown by dealLogin and closed
                    // by that subscriber's own terminal callback.
                    @Override
                    public void onCompleted(){
                    }

                    @Override
                    public void onError(Throwable e){
                        Llog.info("获取用户信息异常:" + e.toString());
                        TipToast.showErrorMsg(SplashAty.this, ErrorCodeUtil.ERROR_LOGIN_FAILED);
                    }

                    @Override
                    public void onNext(UUResponse<BeanCustomer> response){
                        if(response.getErrorCode() == 0){
                            BeanCustomer beanCustomer = response.getObj();
                            Llog.info("loginSuccess , beanCustomer: " + beanCustomer.toString());

                            // The token saved in dealLogin, the user and the customer are cached
                            // together, and device mode is switched off before the jump.
                            AppCache.getInstance().update(MemoryCache.getToken(), userJson, beanCustomer);
                            AppCache.getInstance().setDeviceMode(false);
                            loginSuccess();
                        } else {
                            TipToast.showErrorMsg(getApplicationContext(), response.getErrorCode());
                        }
                    }
                });
    }

    private void loginSuccess(){
        Llog.info("loginSuccess   bbb");
        // The Handler is created on the main thread, so the jump runs there two seconds later;
        // finish then drops the splash screen so Back does not return to it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run(){
                if (AppCache.getInstance().isHasFingerprint()){
                }
                MainContainerAty.jump(SplashAty.this, DevicesFragment.class, 1);
                finish();
            }
        }, 2000);
    }

}

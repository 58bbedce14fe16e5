/*
 * Signs a user in with a name and password, then completes the sign-in by fetching the customer
 * record and opening the main screen. A login click trims the inputs, checkLogin validates them
 * and builds a UserJson, and dealLogin posts it on an IO thread with results delivered on the main
 * thread. A good response stores the token in MemoryCache, registers a push alias for the user
 * name and hands off to getCustomerInfo, which calls loginSuccess to fill AppCache and leave this
 * screen. Error code 3 on a third-party login triggers registration through
 * regThirdPlatformThenLogin, which then calls dealLogin again.
 */
package arz.comone.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import arz.comone.utils.Llog;
import arz.comone.utils.StrUtil;
import arz.comone.utils.TipToast;
import arz.comone.utils.ValidatorUtil;

import butterknife.OnClick;

import cn.weltavex.uush.R;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginAty extends BaseCompatActivity {

    public static final int REQ_CODE_PRIVACY = 121; // 121 为点击隐私协议按钮请求启动PrivacyAty拿到返回值的请求码

    /**
     * Server error code for a third-party account with no local user; dealLogin registers the
     * account in answer to it, but only when the request was a third-party login.
     */
    private static final int THIRD_PLATFORM_USER_LOGIN = 3;
    /**
     * Extra key under which jump stores the Class passed by the caller.
     */
    @Deprecated
    public static String JUMP_SOURCE = "jump_source";
    /**
     * Third-party account that regThirdPlatformThenLogin registers and then logs in with; while it
     * is null, that method does nothing.
     */
    private UserJson thirdPlatformUser;
    private EditText userNameET;
    private EditText pwdET;

    /**
     * Toggle state for passwordShowStateChang: true means the next call reveals the text, false
     * means it masks it. The first call in onCreate masks the field and leaves this true.
     */
    private boolean pwdInvisible = false;

    /**
     * Opens the login screen for a result. If MemoryCache says a user is logged in, AppCache is
     * cleared first so the old session's data does not carry over. context must be an Activity or
     * the cast throws ClassCastException, and the result returns to that Activity under code.
     */
    public static void jump(Context context, Class clazz, int code) {
        if (MemoryCache.isLogined()) {
            AppCache.getInstance().clear();
        }
        Intent intent = new Intent(context, LoginAty.class);
        intent.putExtra(JUMP_SOURCE, clazz);
        // CLEAR_TOP closes the activities above a LoginAty that is already running in the task,
        // instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) context).startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_aty);
        // The light status bar flag exists from API 23; it turns the status bar icons dark so they
        // stay visible on the white bar set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarColorRes(R.color.white);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        TextView registerTV = (TextView) findViewById(R.id.login_register_quick_btn);
        registerTV.getPaint().setAntiAlias(true);//抗锯齿
        registerTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        userNameET = (EditText) findViewById(R.id.login_input_username_et);
        pwdET = (EditText) findViewById(R.id.login_pwd_et);

        // The password variation masks input but also switches the field to a monospace font,
        // which the default typeface set next undoes.
        pwdET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdET.setTypeface(Typeface.DEFAULT);
        // This first call masks the password and sets pwdInvisible to true, so the next toggle
        // shows the text.
        passwordShowStateChang();
    }

    /**
     * Bound to the login button through LoginAty_ViewBinding. Both fields are trimmed, so a
     * password typed as "  abc " is checked and sent as "abc".
     */
    @OnClick(R.id.login_confirm_btn)
    void loginConfirm (){
        Llog.debug("帐号密码登录按钮");
        String userName = userNameET.getText().toString().trim();
        String password = pwdET.getText().toString().trim();
        checkLogin(userName,password);
    }

    /**
     * The quick-register button opens the privacy statement; the user's answer comes back in
     * onActivityResult.
     */
    @OnClick(R.id.login_register_quick_btn)
    void testPrivacy() {

        PrivacyAty.jump(this, REQ_CODE_PRIVACY);
    }


    /**
     * Only logs the privacy answer. Any result other than RLT_CODE_PRIVACY_AGREE counts as
     * refusal, including leaving PrivacyAty with back, which returns RESULT_CANCELED (0).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_PRIVACY) {
            if (resultCode == PrivacyAty.RLT_CODE_PRIVACY_AGREE) {
                Llog.info("用户同意了隐私权限");
            } else {
                Llog.info("用户不同意隐私权限");
            }
        }
    }

    /**
     * Checks the user name before the password, one toast per check, so a blank form reports only
     * the missing user name. The request carries StrUtil.md5L32 of the password rather than the
     * typed text, together with the normal-platform login type.
     */
    private void checkLogin(String userName, String password) {
        Llog.debug("检查登录信息");
        if (ValidatorUtil.isEmpty(userName)) {
            TipToast.show(this, getString(R.string.login_tip_input_username));
        } else if (ValidatorUtil.isEmpty(password)) {
            TipToast.show(this, getString(R.string.login_tip_input_pwd));
        } else {
            UserJson userJson = new UserJson();
            userJson.setUser_name(userName);
            userJson.setPassword(StrUtil.md5L32(password));

            userJson.setLogin_type(MyConstant.LOGIN_TYPE.NORMAL_PLATFORM);
            dealLogin(userJson);
        }
    }



    /**
     * Posts userJson to the login endpoint while a busy indicator blocks back navigation.
     * onCompleted or onError clears the indicator and ends the login stream, so it is gone before
     * the customer lookup that follows a success. userJson is final so the callbacks can read its
     * login type and head image.
     */
    private void dealLogin(final UserJson userJson) {
        busyingNoBack(R.string.login_logging);
        UURequest uuRequest = new UURequest();
        uuRequest.setObj(userJson);

        UUService.getInstance().createService(IDeviceRestful.class).login(uuRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<UserJson>>() {
                    @Override
                    public void onCompleted() {
                        busyFinish();
                        Llog.debug("登录完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        busyFinish();
                        Llog.debug("登录异常:" + e.toString());
                        TipToast.showErrorMsg(LoginAty.this, ErrorCodeUtil.ERROR_LOGIN_FAILED);
                    }

                    @Override
                    public void onNext(UUResponse<UserJson> response) {
                        // Success needs all three: code SUCCESS, a body and a non-empty token. A
                        // success code with an empty token falls through to the generic failure
                        // toast.
                        if (response.getErrorCode() == ErrorCodeUtil.SUCCESS && response.getObj() != null && (!TextUtils.isEmpty(response.getToken()))) {
                            // The token must be stored before getCustomerInfo, because
                            // loginSuccess reads it back from MemoryCache rather than from this
                            // response.
                            MemoryCache.setToken(response.getToken());

                            // 注册友盟别名
                            UserJson userJsonRsp = response.getObj();
                            Llog.debug("登录成功后注册友盟别名,userName: " + userJsonRsp.getUser_name());
                            registerUMengAlias(userJsonRsp.getUser_name());

                            // The head image is copied over from the request, because the later
                            // steps read it from the UserJson passed to getCustomerInfo.
                            userJsonRsp.setHead_img(userJson.getHead_img());
                            getCustomerInfo(userJsonRsp);
                        } else if (THIRD_PLATFORM_USER_LOGIN == response.getErrorCode()) {
                            // 三方登录的用户返回3时，先向服务器注册再登录
                            if (MyConstant.LOGIN_TYPE.THIRD_PLATFORM.equals(userJson.getLogin_type())) {
                                // A successful registration ends by calling dealLogin with
                                // thirdPlatformUser, so this leads to a second login request.
                                regThirdPlatformThenLogin();

                            } else {
                                // 不是三方登录的用户返回3时，直接提示错误信息
                                TipToast.showErrorMsg(getApplicationContext(), THIRD_PLATFORM_USER_LOGIN);
                            }
                        } else {
                            TipToast.showErrorMsg(LoginAty.this, ErrorCodeUtil.ERROR_LOGIN_FAILED);
                        }
                    }
                });
    }

    // 无本地用户，先将第三方用户注册到本地服务器再登录
    private void regThirdPlatformThenLogin() {
        // With a null thirdPlatformUser nothing is sent and no callback runs.
        if (null != thirdPlatformUser) { // 向本地服务器注册用户
            UURequest uuRequest = new UURequest();
            uuRequest.setObj(thirdPlatformUser);

            UUService.getInstance().createService(IDeviceRestful.class).register(uuRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UUResponse<BeanCustomer>>() {
                        @Override
                        public void onCompleted() {
                            busyFinish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed register request shows no toast here; the callback only
                            // clears the busy indicator.
                            busyFinish();
                        }

                        @Override
                        public void onNext(UUResponse<BeanCustomer> response) {

                            // Code 0 means the account now exists, so its record goes into
                            // AppCache and dealLogin repeats the login for that user. Any other
                            // code is shown as an error message.
                            if (response.getErrorCode() == 0) {
                                BeanCustomer customer = response.getObj();
                                AppCache.getInstance().update(customer);
                                Llog.debug("三方注册成功, 开始登录");
                                dealLogin(thirdPlatformUser);

                            } else {
                                Llog.waring("三方注册失败, 原因：" + response.getErrorCode());
                                TipToast.showErrorMsg(LoginAty.this, response.getErrorCode());
                            }
                        }
                    });

        }
    }

    /**
     * Looks up the customer by the user_id from the login response, then passes the token, the
     * login UserJson and the customer to loginSuccess. It leaves the busy indicator alone, since
     * dealLogin has already cleared it.
     */
    private void getCustomerInfo(final UserJson userJson) {
        UURequest uuRequest = new UURequest();
        uuRequest.setObj(userJson.getUser_id());
        UUService.getInstance().createService(IDeviceRestful.class).getCustomerInfo(uuRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<BeanCustomer>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Llog.debug("获取用户信息异常:" + e.toString());
                        TipToast.showErrorMsg(LoginAty.this, ErrorCodeUtil.ERROR_LOGIN_FAILED);
                    }

                    @Override
                    public void onNext(UUResponse<BeanCustomer> response) {
                        if (response.getErrorCode() == 0) {
                            BeanCustomer beanCustomer = response.getObj();
                            // The head image from the login step replaces whatever the customer
                            // record returned.
                            beanCustomer.setHead_img(userJson.getHead_img());
                            Llog.debug("loginSuccess , beanCustomer: " + beanCustomer.toString());
                            loginSuccess(MemoryCache.getToken(), userJson, beanCustomer);
                        } else {
                            // A nonzero code keeps the user on this screen and shows the server's
                            // error message.
                            TipToast.showErrorMsg(getApplicationContext(), response.getErrorCode());
                        }
                    }
                });
    }

    /**
     * Commits the session to AppCache, turns device mode off, opens MainContainerAty on
     * DevicesFragment and finishes, so back from the main screen does not return here.
     */
    private void loginSuccess(String token, UserJson userJson, BeanCustomer beanCustomer) {
        AppCache.getInstance().update(
                token,
                userJson,
                beanCustomer
        );

        AppCache.getInstance().setDeviceMode(false);
        Llog.debug("loginSuccess   bbb");
        MainContainerAty.jump(this, DevicesFragment.class,
                1);
        finish();
    }


    /**
     * 注册友盟别名
     */
    private void registerUMengAlias(String userName) {
        // Three calls go out without waiting for one another: delete the alias, register for push
        // and add the alias. The register callback adds the same alias again once a device token
        // arrives. Results are only logged, so a push failure never blocks login.
        PushAgent pushAgent = PushAgent.getInstance(AppComOne.getInstance());
        // 先删除原有的别名
        pushAgent.deleteAlias(userName, MyConstant.ALIAS_TYPE_UU_SMARTHOME, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                Llog.debug("删除别名返回， boolean：" + b + "; string:" + s);

            }
        });

        // 注册推送，成功后设置别名
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Llog.debug("注册友盟推送register成功，返回 device token: " + deviceToken);
                pushAgent.addAlias(userName, MyConstant.ALIAS_TYPE_UU_SMARTHOME, new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        Llog.debug("添加别名返回111， boolean：" + b + "; string:" + s);

                    }
                });
            }

            @Override
            public void onFailure(String s, String s1) {
                Llog.debug("注册友盟推送register failed: " + s + " " + s1);
            }
        });

        // 添加别名
        pushAgent.addAlias(userName, MyConstant.ALIAS_TYPE_UU_SMARTHOME, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                Llog.debug("添加别名返回111， boolean：" + b + "; string:" + s);

            }
        });
    }

    /**
     * Switches the field between masked and plain text and flips pwdInvisible, so two calls
     * restore the first state. postInvalidate asks for a redraw with the new transformation.
     */
    public void passwordShowStateChang() {
        if (pwdInvisible) {
            Llog.debug("显示密码");
            pwdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            Llog.debug("不显示密码");
            pwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        pwdInvisible = !pwdInvisible;

        pwdET.postInvalidate();
    }


}

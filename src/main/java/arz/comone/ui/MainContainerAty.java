/*
 * Hosts the app's main screen: a bottom tab bar built from the fragment classes listed in
 * MainContainerInfo, plus a left drawer showing the masked user name, the cached device count, a
 * language label and buttons to other screens. Callers arrive through jump or jumpUmeng, which put
 * the wanted tab index in the "selected_fragment" extra, and onCreate reads that extra to pick the
 * starting tab. When an instance is already running, onNewIntent replaces it with a fresh one so
 * onCreate runs again. Each drawer opening refreshes the count and label, and a child result of
 * RESULT_OK recreates the whole screen.
 */
package arz.comone.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import arz.comone.app.AppCache;
import arz.comone.app.AppComOne;
import arz.comone.base.BaseCompatActivity;
import arz.comone.base.BaseFragment;
import arz.comone.base.FragmentResInfo;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.constant.MyConstant;
import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.restful.v0.RowsObjBean;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.devices.TransferDevicesAty;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.ui.login.LoginAty;
import arz.comone.ui.user.AboutActivity;
import arz.comone.ui.user.LanguageAty;
import arz.comone.ui.user.LanguageBean;
import arz.comone.ui.user.contact.OpinionMainActivity;
import arz.comone.ui.user.setting.SettingActivity;
import arz.comone.utils.Llog;
import arz.comone.utils.LocaleUtil;
import arz.comone.utils.StrUtil;
import arz.comone.utils.TipToast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

public class MainContainerAty extends BaseCompatActivity {
    @BindView(R.id.app_side_page_drawer_layout)
    DrawerLayout drawerLayout;

    /**
     * Starts this screen for a result, so the caller's onActivityResult later receives
     * requestCode. A class missing from MainContainerInfo's list maps to index 0, the first tab.
     */
    public static void jump(Activity activity, Class showPageClass, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MainContainerAty.class);
        // Android中使用Intent或PendingIntent来开启一个新Activity时，有不同的Flag来设置不同的运行模式。
        // 只有在“启动模式”为“standard”和“singleTop”时，FLAG_ACTIVITY_CLEAR_TOP才有效。
        // 如果设置了这个标志位，且正要启动的Activity的实例已经存在于当前任务中，那么，该实例以上的Activity都将被关闭，
        // 并且此Intent将直接被送到该实例那里（通过onNewIntent（Intent）调用该Activity）。
        // 例如，假设一个任务包含这些Activity：A，B，C和D。如果D调用 startActivity()启动组件B，
        // 那么，C和D都将被结束，该Activity收到一个onNewIntent()调用，
        // 启动的是现有的B，而不是启动一个新的B的实例。
        //
        // 注意默认情况下，该实例自己会被结束。
        // 但如果同时设定了FLAG_ACTIVITY_PREVIOUS_IS_TOP标志位，则不结束。
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // onCreate opens the tab named by "selected_fragment".
        intent.putExtra("selected_fragment", MainContainerInfo.getIndexByClass(showPageClass));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Can be called with any Context because FLAG_ACTIVITY_NEW_TASK is set, which a non-activity
     * context needs in order to start an activity. The type string travels under
     * MyConstant.MSG_KEY.U_TYPE, and no result comes back because startActivity is used.
     */
    public static void jumpUmeng(Context activity, Class showPageClass,String type){
        Intent intent = new Intent(activity, MainContainerAty.class);
        // FLAG_ACTIVITY_NEW_TASK：通知系统为要启动的Activity创建新的一项任务。在Activity的回退栈中启动这个Activity，
        // 如果有一个Activity已经为之开启了一项任务，那么该项任务会移动到前台，并恢复其最近的状态。
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MyConstant.MSG_KEY.U_TYPE, type);
        intent.putExtra("selected_fragment", MainContainerInfo.getIndexByClass(showPageClass));
        activity.startActivity(intent);
        Llog.info("推送类型 ： "+type);
    }

    @BindView(R.id.main_container_left_drawer_llayout)
    LinearLayout mainContainerLeftDrawerLlayout;

    @BindView(R.id.main_container_tab_host)
    FragmentTabHost fragmentTabHost;

    @BindView(R.id.app_side_page_nick_name_tv)
    TextView nickNameTV;
    @BindView(R.id.app_side_page_total_count_tv)
    TextView totalCountTV;
    @BindView(R.id.app_side_page_language_name_tv)
    TextView languageNameTV;
    /**
     * Time in milliseconds of the last back press that showed the exit warning. It starts at 0, so
     * the first press always only warns.
     */
    private long previosTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_container_aty);
        ButterKnife.bind(this);
        setStatusBarColorRes(R.color.white);

        // A transparent scrim leaves the main content undimmed while the drawer is open.
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        // Each opening reloads the count and the language label, so changes made on other screens
        // show up without rebuilding this one.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerOpened(View drawerView) {
                getDevicesCount();
            }
        });

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        fragmentTabHost.setup(this, getSupportFragmentManager(),
                R.id.main_container_fragment_container_f_layout);

        fragmentTabHost.getTabWidget().setDividerDrawable(null);

        // Tabs are added in list order, so tab positions match the indices that MainContainerInfo
        // hands out.
        for (int i = 0; i < MainContainerInfo.getFragments().length; i++) {

            // A throwaway instance of the fragment class is created only to read its tab name and
            // icon resources.
            FragmentResInfo fragmentResInfo = getResource(MainContainerInfo.getFragments()[i]);

            String tabName = getString(fragmentResInfo.getTabName());

            View tabIndicator = layoutInflater.inflate(R.layout.main_container_item_tab, null);
            View tabNormalLayout = tabIndicator
                    .findViewById(R.id.main_container_item_tab_normal_layout);
            ImageView tabNormalIconIV = (ImageView) tabIndicator
                    .findViewById(R.id.main_container_item_tab_normal_icon);

            TextView tabNameTV = (TextView) tabIndicator
                    .findViewById(R.id.main_container_item_tab_name_tv);
            ImageView tabLargeIconIV = (ImageView) tabIndicator
                    .findViewById(R.id.main_container_item_tab_large_icon);

            // A tab shows either the normal icon-and-name layout or the single large icon, never
            // both.
            tabNormalLayout.setVisibility(fragmentResInfo.isLargeIcon() ? View.GONE : View.VISIBLE);
            tabLargeIconIV.setVisibility(fragmentResInfo.isLargeIcon() ? View.VISIBLE : View.GONE);

            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(tabName);

            tabNameTV.setText(fragmentResInfo.getTabName());
            tabNormalIconIV.setImageResource(fragmentResInfo.getImage());
            tabLargeIconIV.setImageResource(fragmentResInfo.getImage());

            tabSpec.setIndicator(tabIndicator);
            // Passing the class rather than an instance lets FragmentTabHost create the fragment
            // when its tab is selected.
            fragmentTabHost.addTab(tabSpec, MainContainerInfo.getFragments()[i], null);

        }

        // Without the extra, the default index is used, which is the position of DevicesFragment.
        fragmentTabHost.setCurrentTab(getIntent().getIntExtra("selected_fragment", MainContainerInfo.getDefaultPageIndex()));


        // The asterisk placeholder stays if the cached customer or its user name is missing,
        // because the resulting exception is caught. Otherwise the name goes through
        // StrUtil.hideByAsterisk with start 0 and an end four characters before its length.
        String nickName = "********";
        try {
            nickName = AppCache.getInstance().getCustomer().getUser_name();
            nickName = StrUtil.hideByAsterisk(nickName,0,nickName.length()-4,8);
        } catch (Exception e) {
            e.printStackTrace();
            Llog.info("异常");
        }
        nickNameTV.setText(nickName);

    }

    /**
     * Opens the drawer only when it is closed, so repeated calls have no effect.
     */
    public void showSidePage() {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @OnClick(R.id.app_side_page_transfer_btn)
    void gotoTransferDevices(View view) {
        startActivity(TransferDevicesAty.class);
    }

    @OnClick(R.id.app_side_page_setting_btn)
    void appSetting(View view) {
        SettingActivity.jump(MainContainerAty.this);
    }

    @OnClick(R.id.app_side_page_faq_btn)
    void appFAQ(View view) {
        OpinionMainActivity.jump(MainContainerAty.this);
    }

    @OnClick(R.id.app_side_page_language_btn)
    void appLanguage(View view) {
        LanguageAty.jump(MainContainerAty.this);
    }

    @OnClick(R.id.app_side_page_about_btn)
    void appAbout(View view) {
        AboutActivity.jump(MainContainerAty.this);
    }

    @OnClick(R.id.app_side_page_logout_btn)
    void appLogout(View view) {
        // Confirming ends the session as a session timeout does, then opens the log-in screen.
        CommonDialog.createDialog(MainContainerAty.this)
                .setTitle(getString(R.string.user_about_logout_tip_msg))
                .setSureText(getString(R.string.user_about_logout_tip_confirm_logout))
                .setCancelText(getString(R.string.media_delete_dialog_cancel_btn_txt))
                .showDialog(new CommonDialog.DialogOnClickListener() {
                    @Override
                    public void onSure() {
                        // The push alias is removed under the current user name, or under null
                        // when no user is cached. The callback only logs the outcome, and the
                        // login screen opens without waiting for it.
                        UserJson user = AppCache.getInstance().getUser();
                        PushAgent.getInstance(AppComOne.getInstance()).deleteAlias(user == null ? null : user.getUser_name(),
                                MyConstant.ALIAS_TYPE_UU_SMARTHOME, new UTrack.ICallBack() {
                                    @Override
                                    public void onMessage(boolean isSuccess, String msg) {
                                        Llog.debug("删除别名返回: " + isSuccess + "; " + msg);
                                    }
                                });
                        LoginAty.jump(MainContainerAty.this, MainContainerAty.class, 0);
                        // Finishing removes this screen, so going back from the login screen does
                        // not return here.
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Reads the cached camera list JSON for the current user; the count is not updated when there
     * is no user or no cached list.
     */
    private void getDevicesCount(){
        UserJson user = AppCache.getInstance().getUser();
        if (user!=null) {
            String cameraList = SharedPrefUtil.getCameraList(user.getUser_id());
            if (!TextUtils.isEmpty(cameraList)) {
                Gson gson = new Gson();
                // The cached string is parsed as a full list response, and only the total in its
                // obj is used. For example, a total of 3 is formatted into the count text and the
                // count view is made visible.
                UUResponse<RowsObjBean<ViewDeviceJson>> res = gson.fromJson(cameraList, new TypeToken<UUResponse<RowsObjBean<ViewDeviceJson>>>() {
                }.getType());
                if (res != null) {
                    if (res.getObj()!=null) {
                        int total = res.getObj().getTotal();
                        totalCountTV.setVisibility(View.VISIBLE);
                        totalCountTV.setText(String.format(getString(R.string.app_side_page_total_device_count), total));
                    }
                }
            }
        }
        // The language label is refreshed even when no user is cached.
        LanguageBean languageBean = LocaleUtil.getUserSetLocale();
        // For the "auto" locale the label shows the generic button name instead of a language name.
        languageNameTV.setText(languageBean.getCode().equals("auto") ? getString(R.string.app_side_page_btn_name_language) : languageBean.getName());
    }

    /**
     * Closes the drawer only when it is open.
     */
    public void hideSidePage() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Creates the class through its no-argument constructor and calls initRes to fill fragmentRes.
     * Any failure, such as a missing constructor or a class that is not a BaseFragment, is logged
     * and yields null.
     */
    public FragmentResInfo getResource(Class clazz) {

        BaseFragment baseFragment;
        try {
            baseFragment = (BaseFragment) clazz.newInstance();
            baseFragment.initRes();
        } catch (Exception e) {
            Llog.info("instance failed : " + e);
            return null;
        }

        return baseFragment.fragmentRes;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the drawer is visible, back only closes it and leaves the exit timer unchanged.
            if (mainContainerLeftDrawerLlayout.getVisibility() == View.VISIBLE) {
                drawerLayout.closeDrawer(mainContainerLeftDrawerLlayout);
            } else if ((System.currentTimeMillis() - previosTime) > 2000) {
                // first press only warns; a second press within two seconds exits
                TipToast.show(MainContainerAty.this, getString(R.string.main_container_click_again_to_exit));
                // For example, presses at 10000 and 11500 ms are 1500 ms apart, so the second
                // press exits. A press at 12500 ms instead would be 2500 ms later and would only
                // warn again.
                previosTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Back is consumed in every branch, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents built by jump and jumpUmeng name a class but no action, so they land here when
        // an instance is already running. This instance is finished and a new one started with the
        // same extras, so onCreate applies the requested tab. Intents that carry an action are
        // ignored.
        if (intent.getAction() == null) {
            finish();
            Intent intent2 = new Intent(this, MainContainerAty.class);
            intent2.putExtras(intent);
            startActivity(intent2);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child started for a result that returns RESULT_OK rebuilds this screen, reloading
        // the tabs, strings and drawer texts.
        if (resultCode == RESULT_OK) {
            recreate();
        }
    }
}

/*
 * Lists the users a device is shared with and lets the device's master open the QR share screen.
 * The device arrives serialized in the "device" extra. onCreate fills the header text, then
 * overwrites the device's master user name and id with the logged-in user from AppCache and sets
 * ruthority to 1. That same object is later sent as the request data. Each onResume reloads the
 * list with a v1 request, so it refreshes on return from the share screen. A successful reply
 * feeds the adapter and toggles the empty tip; a failed one shows a toast for the reply code.
 */
package arz.comone.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import arz.comone.app.AppCache;
import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.restful.UUService;
import arz.comone.restful.v1.DeviceSharedInfo;
import arz.comone.restful.v1.RestReq;
import arz.comone.restful.v1.RestRsp;
import arz.comone.restful.v1.RestfulV1;
import arz.comone.utils.Llog;
import arz.comone.utils.TipToast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareDeviceListActivity extends BaseCompatActivity{

    @BindView(R.id.share_device_to_others_count_tv)
    TextView sharedDeviceTipTV;
    @BindView(R.id.share_device_tip_not_shared_tv)
    TextView tipNoSharedTV;

    @BindView(R.id.shared_camera_list)
    ListView listView;

    private ShareUserAdapter shareUserAdapter;

    /**
     * Taken from the intent and changed in onCreate; it is used both for the master check and as
     * the list request body.
     */
    private ViewDeviceJson sharedDevice;

    /**
     * The device goes under the "device" key, which onCreate reads back with getSerializableExtra.
     */
    public static void jump(Context context,ViewDeviceJson device){
        Intent intent = new Intent();
        intent.setClass(context,ShareDeviceListActivity.class);
        intent.putExtra("device",device);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_device_aty);

        setTitleNameRes(R.string.share_device_aty_title);
        setTitleBackgroundColorRes(R.color.white);
        setStatusBarColorRes(R.color.white);

        sharedDevice = (ViewDeviceJson) getIntent().getSerializableExtra("device");
        Llog.info("传入的设备对象：" + sharedDevice.toString());
        shareUserAdapter = new ShareUserAdapter(this);
        listView.setAdapter(shareUserAdapter);
        String sharedDeviceTip = String.format(getString(R.string.share_device_shared_device_tip),sharedDevice.getDevice_name());
        sharedDeviceTipTV.setText(sharedDeviceTip);
        // The header text is built before these overwrites, so it still uses the device name as it
        // was passed in.
        sharedDevice.setMaster_user_name(AppCache.getInstance().getUser().getUser_name());
        sharedDevice.setMaster_user_id(AppCache.getInstance().getUser().getUser_id());
        sharedDevice.setRuthority(1);
    }

    @OnClick(R.id.share_camera_by_qr_code_l_layout)
    void gotoShareDevice(){
        // Non-masters get the error toast; only a master device reaches ShareViaQRCodeAty.
        if (!sharedDevice.isMasterUser()){
            TipToast.show(this,getString(R.string.error_code_msg_20008));
        }else {
            ShareViaQRCodeAty.jump(this,sharedDevice);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        getDeviceSharedListV1();
    }

    private void getDeviceSharedListV1() {
        Llog.info("getDeviceSharedListV1   获取分享列表");
        RestReq restReq = new RestReq();
        restReq.setData(sharedDevice);
        UUService.getInstance().createServiceV1(RestfulV1.class).getDeviceSharedInfo(restReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RestRsp<List<DeviceSharedInfo>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A network failure leaves the list and the tip as they were.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(RestRsp<List<DeviceSharedInfo>> listRestRsp) {
                        Llog.info("查询分享列表 V1   获取设备列表返回     处理:" + listRestRsp.toString());
                        if (listRestRsp.isSuccess()) {
                            List<DeviceSharedInfo> deviceSharedInfos = listRestRsp.getData();
                            Llog.info("共有几个 V1：" + (deviceSharedInfos == null ? 0 : deviceSharedInfos.size()));
                            // A null or empty list shows the no-shared tip; the adapter still
                            // receives the list as returned, null included.
                            boolean hasShared = !(deviceSharedInfos == null || deviceSharedInfos.isEmpty());
                            tipNoSharedTV.setVisibility(hasShared ? View.GONE : View.VISIBLE);
                            shareUserAdapter.updateList(deviceSharedInfos);
                        } else {
                            Llog.waring("查询分享列表  失败， 请求状态码 = " + listRestRsp.getCode() + " ; msg: " + listRestRsp.getMsg());
                            TipToast.showErrorMsg(ShareDeviceListActivity.this,listRestRsp.getCode());
                        }
                    }
                });
    }
}

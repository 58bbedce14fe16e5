/*
 * Produces a QR code for handing over every device the signed-in user holds. getMineDevices asks
 * for device relations where user_id is the cached user's id and relation_type equals 0; the
 * request runs on the io scheduler and its results are handled on the main thread. A non-empty
 * result goes to getTransferCode, which sends all the device ids to the v1 transfer endpoint and
 * gets back a shift_id. That id is encoded with CryptByBase64, given the transfer type and split
 * prefix, and drawn as a QR bitmap into transferCodeIV. Server failures show an error toast, and a
 * QR encoding failure shows a toast and closes the screen.
 */
package arz.comone.ui.devices;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import arz.comone.app.AppCache;
import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.ConditionTypeEnum;
import arz.comone.beans.QueryCondition;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.constant.MyConstant;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.RowsObjBean;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.restful.v1.DeviceTransferInfo;
import arz.comone.restful.v1.RestReq;
import arz.comone.restful.v1.RestRsp;
import arz.comone.restful.v1.RestfulV1;
import arz.comone.utils.BitmapUtil;
import arz.comone.utils.CryptByBase64;
import arz.comone.utils.Llog;
import arz.comone.utils.TipToast;
import arz.comone.utils.ValidatorUtil;

import butterknife.BindView;

import cn.weltavex.uush.R;

import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransferDevicesAty extends BaseCompatActivity {

    //生成的二维码
    @BindView(R.id.transfer_device_qrcode_iv)
    ImageView transferCodeIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_transfer_activity);
        setStatusBarColorRes(R.color.share_device_ivory_bg);
        setTitleNameRes(R.string.app_side_page_btn_name_transfer);

        // The device query starts as soon as the screen is created; until it finishes, the QR
        // image view stays empty.
        getMineDevices();

    }

    private void getMineDevices() {
        UURequest uuRequest = new UURequest();
        List<QueryCondition> conditionList = new ArrayList<>();
        // Needs a cached user, since the user id is read straight from AppCache with no null
        // check.
        conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, "user_id", AppCache.getInstance().getUser().getUser_id()));
        conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, "relation_type", 0));
        uuRequest.setConditionList(conditionList);
        UUService.getInstance()
                .createService(IDeviceRestful.class)
                .deviceRelationLoad(uuRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<RowsObjBean<ViewDeviceJson>>>() {
                    @Override
                    public void onCompleted() {
                        Llog.info("获取设备列表完成。");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Llog.info("获取设备列表异常：" + e.toString());
                    }

                    @Override
                    public void onNext(UUResponse<RowsObjBean<ViewDeviceJson>> pagedResult) {
                        Llog.info("获取绑定设备列表   返回:" + pagedResult);
                        RowsObjBean<ViewDeviceJson> rowsObjBean = pagedResult.getObj();
                        // A non-zero errorCode, a missing obj and an empty row list all land here,
                        // so a user with no matching devices gets a toast and no QR code.
                        if (pagedResult.getErrorCode() != 0 || rowsObjBean == null || ValidatorUtil.isEmpty(rowsObjBean.getRows())) {//获取设备列表失败
                            TipToast.showErrorMsg(TransferDevicesAty.this, pagedResult.getErrorCode());
                        } else {
                            List<ViewDeviceJson> mineDevices = rowsObjBean.getRows();
                            Llog.info("获取用户名下设备:" + mineDevices.toString());
                            getTransferCode(mineDevices);
                        }
                    }
                });
    }


    /**
     * 获取转让信息
     *
     * @param mineDevices 用户名下的设备
     */
    private void getTransferCode(List<ViewDeviceJson> mineDevices) {
        // Another guard against a null or empty list; in that case no request is made and nothing
        // is shown.
        if (mineDevices != null && !mineDevices.isEmpty()) {
            DeviceTransferInfo transferInfo = new DeviceTransferInfo();
            // Every device's id goes into one transfer request, in list order and without removing
            // duplicates.
            for (ViewDeviceJson mineDevice : mineDevices) {
                transferInfo.getDevice_id().add(mineDevice.getDevice_id());
            }
            RestReq restReq = new RestReq();
            restReq.setData(transferInfo);
            UUService.getInstance()
                    .createServiceV1(RestfulV1.class)
                    .getTransferCode(restReq)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RestRsp<DeviceTransferInfo>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(RestRsp<DeviceTransferInfo> restRsp) {
                            // The QR code comes only from a successful response; otherwise the
                            // toast uses the response's code.
                            if (restRsp.isSuccess()) {
                                DeviceTransferInfo transferData = restRsp.getData();
                                String transferCode = transferData.getShift_id();
                                String qrType = MyConstant.QR_CODE_TYPE_TRANSFER_DEVICES;
                                String qrSplit = MyConstant.SHARE_DEVICE_QR_CODE_SPLIT;
                                Llog.info("二维码加密前：" + qrType + qrSplit + transferCode);
                                // Only the shift_id is encoded. The type constant and split string
                                // are added in plain text in front, so with type T, split S and
                                // shift id c the QR text is T + S + encrypt(c).
                                transferCode = CryptByBase64.encrypt(transferCode);
                                transferCode = qrType + qrSplit + transferCode;
                                Llog.info("二维码加密后：" + transferCode);
                                try {
                                    // createQRCode can throw WriterException; with no image to
                                    // show, the screen shows a generic error toast and finishes.
                                    Bitmap qrcodeBitmap = BitmapUtil.createQRCode(transferCode);
                                    transferCodeIV.setImageBitmap(qrcodeBitmap);
                                } catch (WriterException e) {
                                    e.printStackTrace();
                                    TipToast.show(TransferDevicesAty.this, getString(R.string.error_code_msg_unknown));
                                    finish();
                                }
                            } else
                                TipToast.showErrorMsg(TransferDevicesAty.this, restRsp.getCode());
                        }
                    });
        }
    }


}

/*
 * Asks the server for a share code for a device, shows it as a QR code, and hands a composed
 * picture of it to other apps. onCreate reads the device from the intent and starts the request.
 * The reply's code is passed through CryptByBase64.encrypt, prefixed with a type marker and
 * separator, and drawn as a QR bitmap. Both flows share that bitmap: until it exists, the send
 * controls only show an error, and after that they compose a share picture from it, save it under
 * the app cache and pass the file path to ShareUtil.
 */
package arz.comone.ui.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import arz.comone.app.AppCache;
import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.constant.MyConstant;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.utils.BitmapUtil;
import arz.comone.utils.CryptByBase64;
import arz.comone.utils.FileUtil;
import arz.comone.utils.Llog;
import arz.comone.utils.ShareUtil;
import arz.comone.utils.TipToast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import com.google.zxing.WriterException;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareViaQRCodeAty extends BaseCompatActivity {

    @BindView(R.id.share_device_qrcode_iv)
    ImageView qrcodeIV;

    private ViewDeviceJson sharedDevice;
    /**
     * Raw QR bitmap, set only after a successful share-code reply; the send action checks it for
     * null.
     */
    private Bitmap qrcodeBitmap = null;
    /**
     * 合成后用于分享的二维码图片
     */
    private Bitmap shareBitmap;

    /**
     * Starts this screen with the device passed as a serializable extra under the key "device",
     * which onCreate reads back.
     */
    public static void jump(Context context, ViewDeviceJson deviceJson) {
        Intent intent = new Intent(context, ShareViaQRCodeAty.class);
        intent.putExtra("device", deviceJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_device_via_qr_code);
        setTitleNameRes(R.string.share_device_via_qr_title);
        setTitleBackgroundColorRes(R.color.white);
        setStatusBarColorRes(R.color.white);
        // The device must be read before createAndShowQRCode, which dereferences it straight away.
        sharedDevice = (ViewDeviceJson) getIntent().getSerializableExtra("device");
        createAndShowQRCode();
    }

    /**
     * 创建并显示二维码，服务器返回的用来分享的 code
     */
    protected void createAndShowQRCode() {
        // Only the device's master user gets a code; other users get the error toast, and the
        // screen stays open without a QR image.
        if(!sharedDevice.isMasterUser()){
            TipToast.show(this, getString(R.string.error_code_msg_20008));
        }else {
            UURequest uuRequest = new UURequest();
            uuRequest.setObj(sharedDevice);
            Llog.info("获取分享码请求体 : " + uuRequest.toString());
            // The request runs on the IO scheduler and its results arrive on the main thread, so
            // onNext can touch the image view directly.
            UUService.getInstance().createService(IDeviceRestful.class).getShareCode(uuRequest)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<UUResponse<String>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(UUResponse<String> response) {
                            Llog.info("获取分享码返回体：" + response.toString());
                            if (response.getErrorCode() == 0) {
                                String shareCode = response.getObj();
                                Llog.info("获取分享码成功 , 分享码：" + shareCode);
                                String qrType = MyConstant.QR_CODE_TYPE_SHARE_DEVICE;
                                String qrSplit = MyConstant.SHARE_DEVICE_QR_CODE_SPLIT;
                                Llog.info("二维码加密前：" + qrType + qrSplit + shareCode);
                                // Only the code part is encoded; the type marker and separator
                                // stay in plain form at the front of the QR text.
                                shareCode = CryptByBase64.encrypt(shareCode);
                                shareCode = qrType + qrSplit + shareCode;
                                Llog.info("二维码加密后：" + shareCode);
                                try {
                                    Llog.info("收到的：" + shareCode);
                                    qrcodeBitmap = BitmapUtil.createQRCode(shareCode);
                                    qrcodeIV.setImageBitmap(qrcodeBitmap);
                                } catch (WriterException e) {
                                    e.printStackTrace();
                                    TipToast.show(ShareViaQRCodeAty.this, getString(R.string.error_code_msg_unknown));
                                    finish();
                                }
                            } else {
                                // A non-zero error code keeps the screen open without a QR; the
                                // send action then reports an error, because the bitmap is still
                                // null.
                                TipToast.showErrorMsg(ShareViaQRCodeAty.this, response.getErrorCode());
                                Llog.info("获取分享码失败");
                            }
                        }
                    });
        }
    }

    @OnClick({R.id.share_device_send_qrcode_btn_iv, R.id.share_device_send_qrcode_btn_tv})
    protected void sendQRCode2OtherApp() {
        // Guards against a tap on send before the share-code reply has arrived, or after the reply
        // failed.
        if (qrcodeBitmap == null) {
            TipToast.show(this, getString(R.string.error_code_msg_unknown));
            Llog.info("原始分享二维码是 null");
        } else {
            shareBitmap = BitmapUtil.composeQRCodeSharePic(qrcodeBitmap);
            if (shareBitmap == null) {
                TipToast.show(this, getString(R.string.error_code_msg_unknown));
                Llog.info("合成的分享二维码是 null");
            } else {
                // The timestamp makes the name differ for each millisecond; for example, time
                // 123456 gives Shared_QR_123456.jpg inside the cache path.
                String pictureName = "Shared_QR_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                String fullPath = AppCache.getInstance().getCachePath() + File.separator + pictureName;
                File picFile = FileUtil.savePicture(shareBitmap, fullPath);
                String waitSharePicPath = picFile.getAbsolutePath();
                Llog.info("分享二维码图片，路径：" + waitSharePicPath);
                ShareUtil.sharePic(this, waitSharePicPath);
            }

        }
    }

    /**
     * 创建需要被分享的文本信息
     *
     * @param shareCode : 服务器返回的 shareCode
     * @return : 需要被分享的文本信息
     */
    private String createShareCodeMsg(String shareCode) {
        String msg = String.format(getString(R.string.share_device_via_short_msg_content),
                shareCode, "http://www.vendor.example/app/version", getString(R.string.app_name_comone));
        return msg;
    }

}

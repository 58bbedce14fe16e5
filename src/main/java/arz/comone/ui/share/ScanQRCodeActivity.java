/*
 * Reads a QR code either from the live camera or from an image picked in the album, and acts on it
 * according to the type prefix before a separator. Both paths meet in onQRCodeRead. The camera
 * reader calls it directly. The album path first shrinks and decodes the image with ZXing. A share
 * code goes to getSharedDevice, which shows either the success layout or an error dialog. A
 * transfer code goes to getTransferDevices, a TV login code is only logged, and any other code
 * shows a toast and closes the screen. The isDecodingQR flag and the camera start/stop calls form
 * shared state: an accepted read sets the flag and stops the camera, and scanAgainAfter or the
 * dialog's confirm button clears it and restarts scanning.
 */
package arz.comone.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import arz.comone.base.BaseActivtiy;
import arz.comone.constant.MyConstant;
import arz.comone.restful.ErrorCodeUtil;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.restful.v1.DeviceTransferInfo;
import arz.comone.restful.v1.RestReq;
import arz.comone.restful.v1.RestRsp;
import arz.comone.restful.v1.RestfulV1;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.utils.CryptByBase64;
import arz.comone.utils.Llog;
import arz.comone.utils.TipToast;
import arz.comone.widget.UnderLineTextView;

import cn.weltavex.uush.R;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.IOException;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p>扫描二维码，应用场景：<br/>
 * 1.获取设备<br/>
 * 2.TV登录<br/>
 * 3....
 * </p>
 */

public final class ScanQRCodeActivity extends BaseActivtiy implements View.OnClickListener, QRCodeReaderView.OnQRCodeReadListener {

    private View scanRLayout;
    private View tipSuccessLLayout;

    /**
     * Set by onQRCodeRead when a code is accepted; while it is true, further reads are dropped.
     */
    private boolean isDecodingQR = false;

    private QRCodeReaderView qrView;
    private Vibrator vibrator;

    /**
     * Request code passed to Matisse in pickAlbumPic and checked in onActivityResult to recognise
     * the picked image.
     */
    public static final int SELECT_PHOTOS = 2423;

    /**
     * Starts this screen for a result with the SCAN_QR_CODE request code, so the caller's
     * onActivityResult runs when this screen finishes.
     */
    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, ScanQRCodeActivity.class);
        activity.startActivityForResult(intent, MyConstant.REQUEST_CODE.SCAN_QR_CODE);
    }

    @Override
    public void initRes() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_about_scan_qr_aty);
        scanRLayout = findViewById(R.id.share_get_device_scan_qr_layout);
        tipSuccessLLayout = findViewById(R.id.share_get_device_tip_success_layout);

        Button finishBtn = (Button) findViewById(R.id.share_get_device_success_confirm_btn);
        Button backTitleBtn = (Button) findViewById(R.id.share_get_device_scan_qr_title_back_ib);
        finishBtn.setOnClickListener(this);
        backTitleBtn.setOnClickListener(this);

        UnderLineTextView pickInAlbum = (UnderLineTextView) findViewById(R.id.share_get_device_pick_qr_pic_btn);
        pickInAlbum.setOnClickListener(this);

        //初始化UI
        scanRLayout.setVisibility(View.VISIBLE);
        setStatusBarColorRes(R.color.half_black2);

        //扫描View
        qrView = (QRCodeReaderView) findViewById(R.id.share_get_device_qr_reader_view);
        // Decoding is on, autofocus repeats every 1000 ms on the back camera, and a tap on the
        // preview forces an extra focus.
        qrView.setQRDecodingEnabled(true);
        qrView.setAutofocusInterval(1000L);
        qrView.setBackCamera();
        qrView.setOnQRCodeReadListener(this);
        qrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrView.forceAutoFocus();
            }
        });

        // Gives a 200 ms vibration once a code is accepted.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }


    @Override
    public void onQRCodeRead(String qrCodeStr, PointF[] pointFS) {
        // An empty result closes the screen with no toast and no request.
        if (TextUtils.isEmpty(qrCodeStr)) {
            Llog.info("二维码str为空");
            finish();
            return;
        }
        // The reader can report the same code several times before the camera stops. This flag
        // lets only the first report through. It is cleared when the user taps the error dialog
        // in getSharedDevice, or when a request fails with a network error.
        if (isDecodingQR) {
            return;
        }
        isDecodingQR = true;
        qrView.stopCamera();//扫描到二维码，立即停止扫描器IO过程
        vibrator.vibrate(200L);
        Llog.info("扫描二维码得到的原始结果： " + qrCodeStr);
        // Element 0 of the split picks the branch, and element 1 is passed to
        // CryptByBase64.decrypt to get the payload; a text shaped like type, separator, payload
        // gives qrType equal to type.
        String[] splitType = qrCodeStr.split(MyConstant.SHARE_DEVICE_QR_CODE_SPLIT_STR);
        String qrType = splitType[0];
        Llog.info("二维码类型：" + qrType);
        if (MyConstant.QR_CODE_TYPE_SHARE_DEVICE.equals(qrType)) {
            //获取设备
            String shareCode = CryptByBase64.decrypt(splitType[1]);
            Llog.waring("分享码 ：" + shareCode);
            getSharedDevice(shareCode);
            return;
        } else if (MyConstant.QR_CODE_TYPE_TRANSFER_DEVICES.equals(qrType)) {
            //获取迁移设备
            String transferCode = CryptByBase64.decrypt(splitType[1]);
            Llog.waring("迁移码码 ：" + transferCode);
            getTransferDevices(transferCode);
            return;
        } else if (MyConstant.QR_CODE_TYPE_TV_USER_LOGIN.equals(qrType)) {
            // This branch only logs the name and sends no request, so the camera stays stopped and
            // the flag stays set.
            String tvUserName = CryptByBase64.decrypt(splitType[1]);
            Llog.info("扫描的是TV用户名目上的登录二维码， tvUserName：" + tvUserName);
            Llog.error("绑定TV用户与app用户的账号关系。 tvUserName:" + tvUserName);
            return;
        }
        // Reached only when no known type matched.
        TipToast.show(this, getResources().getString(R.string.share_about_scan_qr_tip_unknown_qr));
        Llog.waring("未知 二维码");
        finish();
    }

    /**
     * Sends the decoded code as shift_id in a v1 request. On any reply, success or not, it shows
     * the error message for the reply code and closes the screen. On a network failure it shows
     * the error and restarts scanning.
     */
    private void getTransferDevices(String transferCode) {
        DeviceTransferInfo transferInfo = new DeviceTransferInfo();
        transferInfo.setShift_id(transferCode);
        RestReq restReq = new RestReq();
        restReq.setData(transferInfo);
        // The request runs on the io scheduler and the reply arrives on the main thread, so onNext
        // and onError may touch views directly.
        UUService.getInstance().createServiceV1(RestfulV1.class)
                .getTransferDevices(restReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RestRsp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        scanAgainAfter(e);
                    }

                    @Override
                    public void onNext(RestRsp restRsp) {
                        if (restRsp.isSuccess()) { //获取成功

                        }
                        TipToast.showErrorMsg(ScanQRCodeActivity.this, restRsp.getCode());
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Back and the success confirm button both close the screen; the album link opens the
        // picker.
        switch (v.getId()) {
            case R.id.share_get_device_scan_qr_title_back_ib:
            case R.id.share_get_device_success_confirm_btn:
                finish();
                break;
            case R.id.share_get_device_pick_qr_pic_btn:
                Llog.info("从相册选择二维码");
                pickAlbumPic();
                break;
        }
    }


    /** A request failed on the network: the error is shown and the camera reads the next code. */
    private void scanAgainAfter(Throwable e) {
        // String.valueOf turns a null exception message into the text "null" instead of passing
        // null to the toast.
        TipToast.show(this, String.valueOf(e.getMessage()));
        isDecodingQR = false;
        qrView.startCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the album picker.
        if (qrView != null) {
            qrView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
            if (qrView != null) {
                qrView.stopCamera();
            }
    }


    private void getSharedDevice(String shareCode) {
        // Paired with busyFinish, which is called in both onCompleted and onError.
        busyingNoBack(null);
        UURequest uuRequest = new UURequest();
        uuRequest.setObj(shareCode);
        UUService.getInstance().createService(IDeviceRestful.class)
                .getShareDeviceByCode(uuRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse>() {
                    @Override
                    public void onCompleted() {
                        busyFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        busyFinish();
                        scanAgainAfter(e);
                    }

                    @Override
                    public void onNext(UUResponse uuResponse) {
                        // On success the scan layout is swapped for the success layout, whose
                        // confirm button closes the screen through onClick.
                        if (uuResponse.isSuccess()) {
                            Llog.info("二维码分享的设备 获取成功");
                            //获取成功，显示成功提示界面
                            scanRLayout.setVisibility(View.GONE);
                            tipSuccessLLayout.setVisibility(View.VISIBLE);
                            setStatusBarColorRes(R.color.white);
                        } else {
                            // The same error-code lookup is used for the log line and the dialog
                            // title.
                            Llog.info("二维码分享的设备 获取失败:" + ErrorCodeUtil.getMessageByErrorCode(ScanQRCodeActivity.this,uuResponse.getErrorCode()));
                            //返回失败提示，用户点击“我知道”后，恢复扫描显示。
                            CommonDialog.createDialog(ScanQRCodeActivity.this)
                                    .setTitle(ErrorCodeUtil.getMessageByErrorCode(ScanQRCodeActivity.this, uuResponse.getErrorCode()))
                                    .setSureText(getString(R.string.i_see_btn_text))
                                    .showDialog(new CommonDialog.DialogOnClickListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onSure() {
                                            if (qrView != null){
                                                isDecodingQR = false;
                                                qrView.startCamera();
                                            }
                                        }
                                    });

                        }
                    }
                });
    }

    /**
     * Keeps decoding cheap by capping the pixel count near 160000. size is the pixel count divided
     * by 160000 with integer division, and both sides are scaled by 1/sqrt(size) only when size is
     * above 1. Example: 2000x1600 gives 3200000/160000 = 20, a scale of about 0.224, and about
     * 447x358, roughly 160000 pixels. Images under 320000 pixels give size 0 or 1 and come back
     * unchanged.
     */
    public static Bitmap getSmallerBitmap(Bitmap bitmap) {
        int size = bitmap.getWidth() * bitmap.getHeight() / 160000;
        if (size > 1) {
            Matrix matrix = new Matrix();
            matrix.postScale((float) (1 / Math.sqrt(size)), (float) (1 / Math.sqrt(size)));
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected Uri is decoded; the path list is fetched only for the log line.
        if (requestCode == SELECT_PHOTOS && resultCode == RESULT_OK && data != null) {
            List<Uri> uris = Matisse.obtainResult(data);
            List<String> paths = Matisse.obtainPathResult(data);
            Llog.info("matisse返回， uri：" + uris + ";\npath:" + paths);
            Uri sourceUri = uris.get(0);
            Llog.info("选择的图片的uri：" + sourceUri);
            decodePicQRViaUri(sourceUri);
        }
    }

    private void pickAlbumPic() {
        // Opens the Matisse picker limited to images; the choice returns through onActivityResult
        // with SELECT_PHOTOS.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_Dracula)
                .countable(false)
                .imageEngine(new GlideEngine())
                .forResult(SELECT_PHOTOS);
    }

    private void decodePicQRViaUri(Uri sourceUri) {
        try {
            // Loads the full image; an IOException here is only printed and nothing is shown to
            // the user.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), sourceUri);
            bitmap = getSmallerBitmap(bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // ARGB pixels in row order, the layout RGBLuminanceSource expects.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

            try {
                // MultiFormatReader with no hints accepts any barcode format ZXing supports, not
                // only QR.
                Reader reader = new MultiFormatReader();
                Result result = reader.decode(binaryBitmap);
                // Sends the picked image's text through the same routing as a camera read; the
                // empty point array is not used by onQRCodeRead.
                onQRCodeRead(result.getText(), new PointF[0]);
                Llog.info("识别图片二维码结果：" + result.getText());
            } catch (NotFoundException e) {
                Llog.error("onActivityResult: notFind");
                TipToast.show(ScanQRCodeActivity.this, getString(R.string.share_get_device_tip_no_qr_in_pic));
                e.printStackTrace();
            } catch (ChecksumException e) {
                Llog.error("校验错误");
                e.printStackTrace();
            } catch (FormatException e) {
                Llog.error("格式错误");
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

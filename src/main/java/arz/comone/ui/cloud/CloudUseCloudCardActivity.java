/*
 * Lets the user pay for a device's cloud storage plan or redeem a card number for it. onClick
 * reads the chosen plan and channel or the typed number. pay chains two calls, making a bill and
 * then sending the bill's obj back to check the payment; useCard makes one call. Both show a wait,
 * run the network on the io scheduler and return on the main thread. Both end in paid, which shows
 * either an error tip or a success dialog that closes the screen.
 */
package arz.comone.ui.cloud;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import arz.comone.base.BaseActivtiy;
import arz.comone.beans.CloudCheckPayResult;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.restful.ErrorCodeUtil;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Buys or renews the cloud storage plan of one device: a 7- or 30-day plan paid through WeChat or
 * Alipay (Device!Pay.action makes the bill, Device!PayResult.action tells whether it was paid), or a
 * cloud card number redeemed through Device!ModifyStoreCloudTime.action.
 */
public class CloudUseCloudCardActivity extends BaseActivtiy {

    /**
     * Set from the "device" extra in initRes; onCreate and both requests dereference it, so it
     * must not be null.
     */
    private ViewDeviceJson viewDeviceJson;
    private RadioGroup planGroup;
    private RadioGroup channelGroup;
    private EditText cardNumberET;

    public static void jump(Context context, ViewDeviceJson device) {
        Intent intent = new Intent();
        intent.setClass(context, CloudUseCloudCardActivity.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.cloud_use_cloud_card_aty);
        activityRes.setName(getString(R.string.cloud_use_card_aty_title));
        // Registers the two button ids in activityRes; onClick handles exactly these two.
        activityRes.getButtonIDList().add(R.id.cloud_buy_pay_btn);
        activityRes.getButtonIDList().add(R.id.cloud_use_card_btn);
        viewDeviceJson = (ViewDeviceJson) getIntent().getSerializableExtra("device");
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.cloud_use_card_device_name_tv)).setText(String.format(
                getString(R.string.cloud_device_detail_sub_title), viewDeviceJson.getDevice_name()));
        planGroup = (RadioGroup) findViewById(R.id.cloud_buy_plan_rg);
        channelGroup = (RadioGroup) findViewById(R.id.cloud_buy_channel_rg);
        cardNumberET = (EditText) findViewById(R.id.cloud_use_card_number_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloud_buy_pay_btn:
                // Anything but the 7-day button gives "30", including nothing checked (-1).
                // Likewise any channel but the wx button gives "alipay".
                pay(planGroup.getCheckedRadioButtonId() == R.id.cloud_buy_plan_7_rb ? "7" : "30",
                        channelGroup.getCheckedRadioButtonId() == R.id.cloud_buy_channel_wx_rb ? "wx" : "alipay");
                break;
            case R.id.cloud_use_card_btn:
                // Trimmed first, so a number made only of spaces counts as empty and no request is
                // sent.
                String cardNo = cardNumberET.getText().toString().trim();
                if (cardNo.isEmpty()) {
                    showMessage(getString(R.string.cloud_use_card_tip_input_number));
                } else {
                    useCard(cardNo);
                }
                break;
        }
    }

    /** Makes the bill, then asks whether it was paid. */
    private void pay(String storeType, String channel) {
        JsonObject bill = new JsonObject();
        bill.addProperty("device_id", viewDeviceJson.getDevice_id());
        bill.addProperty("store_type", storeType);
        bill.addProperty("channel", channel);
        UURequest<JsonObject> request = new UURequest<JsonObject>();
        request.setObj(bill);
        // The wait started here is closed by busyFinish in both onNext and onError, so every
        // outcome ends it.
        busyingNoBack(R.string.cloud_buy_tip_paying);
        // Final so the flatMap callback can use the same service for the second call.
        final IDeviceRestful restful = UUService.getInstance().createService(IDeviceRestful.class);
        // getPayBill and then checkPayResult both run on the io scheduler; results and errors come
        // back on the main thread, where the dialogs are shown.
        restful.getPayBill(request)
                .flatMap(new Func1<JsonObject, Observable<UUResponse<CloudCheckPayResult>>>() {
                    @Override
                    public Observable<UUResponse<CloudCheckPayResult>> call(JsonObject billRsp) {
                        Llog.info("支付参数：" + billRsp);
                        // The bill reply is raw JSON, so its errorCode is checked by hand. A
                        // missing code gives OPERATE_FAILED and any value but 0 gives its own
                        // code. Throwing PayRefused here makes RxJava skip the second call and go
                        // to onError.
                        JsonElement code = billRsp.get("errorCode");
                        if (code == null || code.getAsInt() != 0) {
                            throw new PayRefused(code == null ? ErrorCodeUtil.OPERATE_FAILED : code.getAsInt());
                        }
                        UURequest<JsonElement> check = new UURequest<JsonElement>();
                        // The bill's obj is sent back unchanged as the body of the payment check.
                        check.setObj(billRsp.get("obj"));
                        return restful.checkPayResult(check);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<CloudCheckPayResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        busyFinish();
                        // A PayRefused shows the message for its code; any other failure, such as
                        // a network or parse error, shows the generic unpaid tip.
                        tip(e instanceof PayRefused ? ErrorCodeUtil.getMessageByErrorCode(CloudUseCloudCardActivity.this,
                                ((PayRefused) e).code) : getString(R.string.cloud_buy_tip_unpaid));
                    }

                    @Override
                    public void onNext(UUResponse<CloudCheckPayResult> rsp) {
                        busyFinish();
                        paid(rsp);
                    }
                });
    }

    /**
     * Redeems a card in one call whose reply has the same shape as the payment check, so it also
     * ends in paid; every error shows the unpaid tip.
     */
    private void useCard(String cardNo) {
        JsonObject card = new JsonObject();
        card.addProperty("device_id", viewDeviceJson.getDevice_id());
        card.addProperty("card_no", cardNo);
        UURequest<JsonObject> request = new UURequest<JsonObject>();
        request.setObj(card);
        busyingNoBack(R.string.cloud_buy_tip_paying);
        UUService.getInstance().createService(IDeviceRestful.class)
                .buyCloudUseCard(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<CloudCheckPayResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        busyFinish();
                        tip(getString(R.string.cloud_buy_tip_unpaid));
                    }

                    @Override
                    public void onNext(UUResponse<CloudCheckPayResult> rsp) {
                        busyFinish();
                        paid(rsp);
                    }
                });
    }

    /** A plan counts as bought only when the server says it was paid; then the screen closes. */
    private void paid(UUResponse<CloudCheckPayResult> rsp) {
        Llog.info("支付结果：" + rsp);
        // Three outcomes. A non-zero code shows its message. Success with no obj or a false status
        // counts as unpaid. Only a true status shows the paid dialog.
        if (!rsp.isSuccess()) {
            tip(ErrorCodeUtil.getMessageByErrorCode(this, rsp.getErrorCode()));
        } else if (rsp.getObj() == null || !rsp.getObj().getStatus()) {
            tip(getString(R.string.cloud_buy_tip_unpaid));
        } else {
            // Both buttons of the paid dialog close the screen, so a bought plan always leaves it.
            CommonDialog.createDialog(this)
                    .setTitle(getString(R.string.cloud_buy_tip_paid))
                    .setSureText(getString(R.string.i_see_btn_text))
                    .showDialog(new CommonDialog.DialogOnClickListener() {
                        @Override
                        public void onSure() {
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
        }
    }

    /**
     * A one-button dialog that leaves the screen open, so the user can try again.
     */
    private void tip(String msg) {
        CommonDialog.createDialog(this).setTitle(msg).setSureText(getString(R.string.i_see_btn_text)).showDialog();
    }

    /**
     * Unchecked so it can be thrown from Func1.call, which declares no checked exceptions; code
     * holds the server's errorCode or OPERATE_FAILED.
     */
    private static class PayRefused extends RuntimeException {
        final int code;

        PayRefused(int code) {
            this.code = code;
        }
    }
}

/*
 * Lets the user rename a device and reports the new name back to the screen that opened it. The
 * current name is prefilled from the "device" extra, and picking one of eight preset room labels
 * overwrites the text field. On confirm, the trimmed name is checked, written into the device
 * object, and sent to the rename service on an IO thread, with the reply handled on the main
 * thread. A zero error code returns the name as the activity result and finishes; otherwise the
 * error is shown and the screen stays open.
 */
package arz.comone.ui.devices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.constant.MyConstant;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.config.DeviceSetNameAty;
import arz.comone.utils.Llog;
import arz.comone.utils.TipToast;
import arz.comone.utils.ValidatorUtil;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import com.donkingliang.labels.LabelsView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * DeviceRenameAty
 * arz.comone.ui.devices
 * 设备修改名字
 */
public class DeviceRenameAty extends BaseCompatActivity{

    @BindView(R.id.device_setting_rename_et)
    EditText deviceNameET;
    @BindView(R.id.device_setting_rename_labels_view)
    LabelsView labelsView;

    private ViewDeviceJson viewDeviceJson;

    /**
     * Kept so that the same intent, still holding its device extra, is returned as the result
     * together with the new name.
     */
    private Intent intent;

    /**
     * 静态跳转
     * @param context Activity
     */
    public static void jump(Activity context, ViewDeviceJson viewDeviceJson){
        Intent intent = new Intent();
        intent.setClass(context, DeviceRenameAty.class);
        intent.putExtra("device", viewDeviceJson);
        // The caller receives request code 1000 in its result callback, while the result code is
        // RESULT_CODE_SET_CAMERA_NAME.
        context.startActivityForResult(intent, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_rename_aty);

        setTitleNameRes(R.string.device_rename_activity_title);
        setTitleBackgroundColorRes(R.color.white);

        setStatusBarColorRes(R.color.white);

        intent = getIntent();
        viewDeviceJson = (ViewDeviceJson) intent.getSerializableExtra("device");
        deviceNameET.setText(viewDeviceJson.getDevice_name());

        // Label positions follow this list's order, and the select listener relies on that order
        // to pick the text by position.
        final List<String> preNameList = new ArrayList<>();
        preNameList.add(getString(R.string.device_rename_tag_living_room));
        preNameList.add(getString(R.string.device_rename_tag_bedroom));
        preNameList.add(getString(R.string.device_rename_tag_kitchen));
        preNameList.add(getString(R.string.device_rename_tag_balcony));
        preNameList.add(getString(R.string.device_rename_tag_shop));
        preNameList.add(getString(R.string.device_rename_tag_repertory));
        preNameList.add(getString(R.string.device_rename_tag_doorway));
        preNameList.add(getString(R.string.device_rename_tag_office));
        labelsView.setLabels(preNameList);
        labelsView.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                Llog.waring("标签被选择了, " + data + ", pos:" + position + ", isSelect:" + isSelect);
                // Only selecting a label writes the name. Deselecting leaves the field as it is.
                if(isSelect){
                    deviceNameET.setText(preNameList.get(position));
                }
            }
        });
    }

    @OnClick(R.id.device_setting_rename_clear_btn)
    void clearET(View view){
        deviceNameET.setText("");
    }

    @OnClick(R.id.device_setting_rename_confirm_btn)
    void setDeviceName(View v){
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // v is the confirm button, and its window token identifies the window whose keyboard is
        // hidden.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        // Trimmed before the check, so leading and trailing spaces are neither checked nor sent.
        final String newName = deviceNameET.getText().toString().trim();
        if(ValidatorUtil.isEmpty(newName)){
            TipToast.show(this, getString(R.string.device_setting_rename_tip_input_info));
        }else{
            UURequest uuRequest = new UURequest();
            // The new name is written into viewDeviceJson before sending, and the whole object
            // becomes the request body.
            viewDeviceJson.setDevice_name(newName);
            uuRequest.setObj(viewDeviceJson);
            // Network work runs on the IO scheduler and callbacks run on the main thread, so the
            // callbacks can touch views and call finish directly.
            UUService.getInstance()
                    .createService(IDeviceRestful.class)
                    .renameDevice(uuRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UUResponse>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            Llog.waring("rename request failed: " + e);
                            // A transport failure shows the exception's own text to the user.
                            TipToast.show(DeviceRenameAty.this, e.toString());
                        }

                        @Override
                        public void onNext(UUResponse uuResponse) {
                            // An error code of 0 means success. Any other code is turned into a
                            // message by showErrorMsg, and the screen stays open.
                            if(uuResponse.getErrorCode() == 0){
                                // The new name travels under DeviceSetNameAty.CAMERA_NAME in the
                                // launching intent, alongside the device extra it already holds.
                                intent.putExtra(DeviceSetNameAty.CAMERA_NAME, newName);
                                setResult(MyConstant.ACTIVITY.RESULT_CODE_SET_CAMERA_NAME, intent);
                                finish();
                            }else{
                                TipToast.showErrorMsg(DeviceRenameAty.this, uuResponse.getErrorCode());
                            }
                        }
                    });

        }
    }
}

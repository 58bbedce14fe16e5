/*
 * Lets the user name a camera, either just after binding it or when renaming an existing one, and
 * sends the name to the server. jump starts the screen for a result, passing the device object and
 * a bind flag, and initRes reads them back. onCreate fills in the subtitle, the name field and a
 * row of preset labels, and the confirm button posts a rename request. On success, bind mode moves
 * on to the main container, while rename mode returns the new name to the caller under
 * CAMERA_NAME. Both modes then finish the screen.
 */
package arz.comone.ui.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import arz.comone.base.BaseActivtiy;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.constant.MyConstant;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.MainContainerAty;
import arz.comone.ui.devices.DevicesFragment;
import arz.comone.utils.Llog;
import arz.comone.utils.ValidatorUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import com.donkingliang.labels.LabelsView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceSetNameAty extends BaseActivtiy {


    public static void jump(Activity context, ViewDeviceJson viewDeviceJson, boolean isBind) {
        Intent intent = new Intent();
        intent.setClass(context, DeviceSetNameAty.class);
        intent.putExtra("device", viewDeviceJson);
        intent.putExtra("is_bind", isBind);
        // Uses request code 1000. A result is set only in rename mode, with
        // RESULT_CODE_SET_CAMERA_NAME.
        context.startActivityForResult(intent, 1000);
    }


    @BindView(R.id.device_rename_input_et)
    EditText deviceNameET;
    @BindView(R.id.rename_device_subtitle)
    TextView subtitleTV;
    @BindView(R.id.config_rename_labels_view)
    LabelsView labelsView;


    private ViewDeviceJson viewDeviceJson;
    private boolean isBind;
    /**
     * Kept so the result can be returned on the same intent that started this screen, with the new
     * name added.
     */
    private Intent intent;


    /**
     * Extra key under which the new name is returned to the caller.
     */
    public static final String CAMERA_NAME = "camera_name";

    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.device_set_name_aty);
        intent = getIntent();
        viewDeviceJson = (ViewDeviceJson) intent.getSerializableExtra("device");
        // If the flag is missing, the screen runs in bind mode.
        isBind = intent.getBooleanExtra("is_bind", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setStatusBarColorRes(R.color.config_bg_dark);

        // viewDeviceJson and isBind are filled in initRes, so they must already be set when this
        // runs. Only rename mode prefills the current name.
        if (!isBind) {
            deviceNameET.setText(viewDeviceJson.getDevice_name());
        }
        subtitleTV.setText(isBind ? R.string.device_setting_rename_tip_config_success : R.string.device_setting_rename_tip_rename);
        final ArrayList<String> preNameList = new ArrayList<>();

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
                // Selecting a label overwrites whatever was typed, while deselecting leaves the
                // text as it is. position indexes preNameList in the order the labels were added.
                if (isSelect) {
                    deviceNameET.setText(preNameList.get(position));
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In bind mode the back key is consumed, so the user has to confirm a name.
                // Otherwise control falls through to the default handling.
                if (isBind) {
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    @OnClick(R.id.device_rename_confirm_btn)
    void setDeviceName(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // Trimming makes a name of only spaces count as empty, so it is rejected without sending a
        // request.
        final String newName = deviceNameET.getText().toString().trim();
        if (ValidatorUtil.isEmpty(newName)) {
            showMessage(getString(R.string.device_setting_rename_tip_input_info));
        } else {
            UURequest uuRequest = new UURequest();
            // The new name is written into the device object itself, which is then sent as the
            // request body.
            viewDeviceJson.setDevice_name(newName);
            uuRequest.setObj(viewDeviceJson);

            UUService.getInstance().createService(IDeviceRestful.class)
                    .renameDevice(uuRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UUResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Llog.waring("rename device error: " + e);
                            showMessage(e.toString());
                        }

                        @Override
                        public void onNext(UUResponse uuResponse) {

                            // An error code of zero means success. Any other code is shown to the
                            // user, and the screen stays open for another try.
                            if (uuResponse.getErrorCode() == 0) {
                                if (isBind) {
                                    MainContainerAty.jump(DeviceSetNameAty.this, DevicesFragment.class, 1);
                                } else {
                                    // Adding the name to the launching intent and returning that
                                    // intent lets the caller read CAMERA_NAME from its result.
                                    intent.putExtra(CAMERA_NAME, newName);
                                    DeviceSetNameAty.this.setResult(MyConstant.ACTIVITY.RESULT_CODE_SET_CAMERA_NAME, intent);
                                }
                                finish();
                            } else {
                                showMessage(uuResponse.getErrorCode());
                            }

                        }
                    });

        }

    }
}

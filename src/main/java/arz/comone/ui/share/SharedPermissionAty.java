/*
 * Lets the user view and change one shared user's display name and permission, or end the share.
 * Every action works on the DeviceSharedInfo passed in the intent. A rename or a permission change
 * edits that object in place and sends the whole of it, while removal sends only its relation id.
 * Each request runs on the IO scheduler and delivers its results on the main thread. The
 * permission switch changes the stored value first and rolls it back through restorePermission
 * when the server refuses or the call fails. Removal closes the screen once the server reports
 * success.
 */
package arz.comone.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.restful.v1.DeviceSharedInfo;
import arz.comone.restful.v1.RestReq;
import arz.comone.restful.v1.RestRsp;
import arz.comone.restful.v1.RestfulV1;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.utils.Llog;
import arz.comone.utils.StrUtil;
import arz.comone.utils.TipToast;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import com.kyleduo.switchbutton.SwitchButton;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SharedPermissionAty extends BaseCompatActivity {

    @BindView(R.id.share_permission_user_name_tv)
    TextView userNameTV;
    @BindView(R.id.shared_permission_v2_switch)
    SwitchButton permissionSB;

    /**
     * Read from the intent in onCreate; every later action reads or edits this object, so each one
     * needs the extra to have been present.
     */
    private DeviceSharedInfo sharedInfo;
    /**
     * 当前的分享权限
     */
    private int permission;
    /**
     * 展示的用户名（备注名或隐藏后的用户 ID）
     */
    private String userName;

    /**
     * 跳转至分享设备用户权限编辑页面
     *
     * @param context    : 当前上下文
     * @param sharedInfo : 设备分享信息，其中包含分享目标用户 ID
     */
    public static void jump(Context context, DeviceSharedInfo sharedInfo) {
        // The extra key must match the one onCreate reads.
        Intent intent = new Intent();
        intent.putExtra("device_shared_info", sharedInfo);
        intent.setClass(context, SharedPermissionAty.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_permission_edit_aty);
        setTitleNameRes(R.string.share_permission_aty_title);
        setTitleBackgroundColorRes(R.color.white);
        setStatusBarColorRes(R.color.white);

        sharedInfo = (DeviceSharedInfo) getIntent().getSerializableExtra("device_shared_info");
        Llog.info("权限编辑界面接收到： " + sharedInfo);

        // Without the extra, the name and the switch keep their layout defaults.
        if (sharedInfo != null) {
            // 优先展示“备注”，
            String memoName = sharedInfo.getMemo_name();
            // Uses the same masking as the list row: a 10-character ID is passed 0, 6 and 4.
            String userId = sharedInfo.getUser_id();
            // 隐藏用户 ID
            String hiddenUserId = StrUtil.hideByAsterisk(userId, 0, userId.length() - 4, 4);

            // userName is kept in a field because the removal prompt reuses it.
            userName = !StrUtil.isEmpty(memoName) ? memoName : hiddenUserId;
            userNameTV.setText(userName);

            permission = sharedInfo.getRuthority();
            // setCheckedNoEvent sets the switch without firing onPermissionChange, so opening the
            // screen sends no request; a value of 2 turns the switch on, and any other value
            // leaves it off.
            permissionSB.setCheckedNoEvent(permission == 2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 恢复时隐藏备注名编辑框
        RemarksEditDialog.dismiss();
    }

    /**
     * 编辑备注名
     *
     * @param view : 编辑按钮
     */
    @OnClick(R.id.share_permission_edit_iv)
    void editRemarks(View view) {
        // The dialog hands back the entered name, which goes straight to the rename request.
        RemarksEditDialog.showRemarksEdit(this, new RemarksEditDialog.DialogOnClickListener() {
            @Override
            public void onConfirm(final String memoName) {
                changeSharedMemoName(memoName);
            }
        });
    }

    /**
     * 修改备注名
     *
     * @param memoName : 需要被修改的名字
     */
    private void changeSharedMemoName(final String memoName) {
        // The name is written into the shared object before the request, because the request
        // carries the whole object.
        sharedInfo.setMemo_name(memoName);
        RestReq restReq = new RestReq();
        restReq.setData(sharedInfo);
        UUService.getInstance().createServiceV1(RestfulV1.class).changeSharedMemoName(restReq)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RestRsp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(RestRsp restRsp) {
                        if (restRsp.isSuccess()) {
                            // Only on success is the shown name updated, for the removal dialog too.
                            userName = memoName;
                            userNameTV.setText(memoName);
                        }
                    }
                });
    }

    /**
     * 改变分享权限，滑块 OFF --> 只具备 V1
     * 滑块 ON --> 具备 V1、V2
     *
     * @param isChecked : 滑块状态，true - ON , false - OFF
     */
    @OnCheckedChanged(R.id.shared_permission_v2_switch)
    void onPermissionChange(boolean isChecked) {
        // Switch on means permission 2 and off means 1; for example, turning the switch on while
        // permission is 1 gives 2, which differs from the stored value, so a request is sent.
        int newPermission;

        if (isChecked) {
            newPermission = 2;
        } else {
            newPermission = 1;
        }

        if (permission != newPermission) {
            // 请求结束前禁用开关
            permissionSB.setEnabled(false);

            // Stored before the response comes back; on failure both the switch and the field
            // are reverted.
            final int oldPermission = permission;
            // The field and the shared object now hold the new value for the request; in the
            // example, permission becomes 2 while oldPermission keeps 1.
            permission = newPermission;
            sharedInfo.setRuthority(permission);
            Llog.info("权限有更改: " + permission);

            UURequest uuRequest = new UURequest();
            uuRequest.setObj(sharedInfo);

            // The switch stays disabled until the call ends, so a second toggle cannot start an
            // overlapping request.
            UUService.getInstance().createService(IDeviceRestful.class).deviceRelationModifyRuthority(uuRequest)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UUResponse>() {
                        @Override
                        public void onCompleted() {
                            // The call ends with either onCompleted or onError, so one of them
                            // re-enables the switch.
                            permissionSB.setEnabled(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            restorePermission(oldPermission);
                            permissionSB.setEnabled(true);
                        }

                        @Override
                        public void onNext(UUResponse response) {
                            Llog.info("修改分享权限返回：" + response.toString());
                            // A toast for the reply's error code is shown for every reply,
                            // including a successful one.
                            TipToast.showErrorMsg(SharedPermissionAty.this, response.getErrorCode());
                            // A refused change rolls back to oldPermission; in the example, 2 goes
                            // back to 1 and the switch is turned off again.
                            if (!response.isSuccess()) {
                                restorePermission(oldPermission);
                            }
                        }
                    });
        }
    }

    /** Puts the permission back in the field, the share and the switch, without a new request. */
    private void restorePermission(int oldPermission) {
        // setCheckedNoEvent keeps the rollback from re-entering onPermissionChange and sending
        // another request.
        permission = oldPermission;
        sharedInfo.setRuthority(oldPermission);
        permissionSB.setCheckedNoEvent(oldPermission == 2);
    }

    /**
     * no longer share 按钮，即解除分享关系
     */
    @OnClick(R.id.share_permission_no_longer_share)
    void noLongerShare() {
        // The device ID is masked the same way as user IDs, and userName includes any rename that
        // has succeeded.
        String asteriskDeviceID = StrUtil.hideByAsterisk(sharedInfo.getDevice_id(), 0, sharedInfo.getDevice_id().length() - 4, 4);
        String noLongerShareMsg = String.format(getString(R.string.shared_permission_tip_no_longer_share_msg), asteriskDeviceID, userName);

        CommonDialog.createDialog(this)
                .setTitle(noLongerShareMsg)
                .setSureText(getString(R.string.shared_permission_tip_no_longer_share_confirm))
                .setCancelText(getString(R.string.btn_cancel))
                .showDialog(new CommonDialog.DialogOnClickListener() {
                    @Override
                    public void onSure() {
                        // Only confirming the dialog removes the share; cancelling does nothing.
                        deleteShare2Other(sharedInfo);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 取消把设备分享给该用户
     *
     * @param sharedInfo : 设备分享信息，分享设备 ID 给目标用户用
     */
    private void deleteShare2Other(DeviceSharedInfo sharedInfo) {
        Llog.info("开始不在分享给他人：" + sharedInfo);

        UURequest uuRequest = new UURequest();
        // Removal sends only the relation id, not the whole shared object.
        uuRequest.setObj(sharedInfo.getRelation_id());

        UUService.getInstance().createService(IDeviceRestful.class).deviceRelationDelete(uuRequest)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(UUResponse response) {
                        Llog.info("解除设备关系返回：" + response);
                        // A failed removal keeps this screen open and shows the reply's error
                        // code.
                        if (response.isSuccess()) {
                            // 退回至上一界面
                            finish();
                        } else {
                            TipToast.showErrorMsg(SharedPermissionAty.this, response.getErrorCode());
                        }
                    }
                });
    }

}

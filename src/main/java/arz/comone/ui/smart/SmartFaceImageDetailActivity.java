/*
 * Shows one face-recognition member, passed in the intent as a serialized FacePersonSetBean under
 * "personSetBean". The title shows its nickname, and the image shows its first face or a fixed
 * drawable when it has no face set. Edit opens a name popup, and a non-empty name that differs
 * from the current one is sent with modifyDetectPerson. Delete asks for confirmation, then sends
 * deleteDetectPerson. Both requests run on the io scheduler and report on the main thread, and
 * they share one progress dialog field that each request replaces and busyFinish dismisses. After
 * a successful response, a dialog whose confirm button closes the activity is shown.
 */
package arz.comone.ui.smart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import arz.comone.app.AppComOne;
import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.FaceAddFaceDetectBean;
import arz.comone.beans.FacePersonBean;
import arz.comone.beans.FacePersonSetBean;
import arz.comone.common.popupwindow.SmartFaceInputNamePopupwindow;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.ui.dialog.DialogUUProgress;
import arz.comone.utils.Llog;
import arz.comone.utils.TipToast;

import butterknife.BindView;

import cn.weltavex.uush.R;

import com.bumptech.glide.Glide;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SmartFaceImageDetailActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Filled by the view binding class; the other views are found by id in initView.
     */
    @BindView(R.id.iv_smart_face_detail_image)
    ImageView ivSmartFaceDetailImage;

    private Button ivSmartFaceDetailImageBack;

    private FrameLayout ivSmartFaceDetailImageEdit;

    private FrameLayout ivSmartFaceDetailImageDelete;

    private ImageView clearEditText;

    private EditText faceNameET;

    /**
     * Read once in onCreate. Its person object is kept in facePersonBean and used for the title,
     * the unchanged-name check and the rename request.
     */
    private FacePersonSetBean facePersonSetBean;

    private String TAG = SmartFaceImageDetailActivity.class.getSimpleName();

    private FacePersonBean facePersonBean;
    /**
     * One dialog shared by the rename and delete requests. Each request replaces it, and
     * busyFinish closes it.
     */
    private Dialog progressDialog;
    private Context context;
    private TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smart_face_image_detail);

        setStatusBarColorRes(R.color.white);
        setTitleBackgroundColorRes(R.color.white);

        context = this;
        Intent intent = getIntent();
        // The caller must put a FacePersonSetBean under "personSetBean". If it is absent, the cast
        // yields null and the next line throws NullPointerException.
        facePersonSetBean = (FacePersonSetBean) intent.getSerializableExtra("personSetBean");
        facePersonBean = facePersonSetBean.getPerson();
        Llog.i("FacePersonSetBean->" + facePersonSetBean.toString());
        // initView must run first, since initData and initEvent use the views it finds.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        ivSmartFaceDetailImageEdit.setOnClickListener(this);
        ivSmartFaceDetailImageDelete.setOnClickListener(this);
        ivSmartFaceDetailImageBack.setOnClickListener(this);
    }

    private void initData() {
        title_tv.setText(facePersonBean.getPerson_nick_name());
        // Same rule as the grid item: the placeholder drawable when there is no face set,
        // otherwise the first face's URL.
        Glide.with(AppComOne.getInstance()).load(facePersonSetBean.getFace_set() == null ?
                Integer.valueOf(R.drawable.smart_setting_item) : facePersonSetBean.getFace_set().get(0).getFace_url())
                .centerCrop().dontAnimate().into(ivSmartFaceDetailImage);

    }

    private void initView() {
        ivSmartFaceDetailImageEdit = (FrameLayout) findViewById(R.id.iv_smart_face_detail_image_edit);
        ivSmartFaceDetailImageDelete = (FrameLayout) findViewById(R.id.iv_smart_face_detail_image_delete);
        // The back button and title come from the shared title bar's ids, not from this screen's
        // own views.
        ivSmartFaceDetailImageBack = (Button) findViewById(R.id.comone_title_left_btn_id);
        title_tv = (TextView) findViewById(R.id.comone_title_name_tv_id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_smart_face_detail_image_edit:
                // The popup is anchored to the back button. It is dismissed only when the name
                // passes nameVerification or on cancel, so after a rejected name the user can
                // correct the input in place.
                SmartFaceInputNamePopupwindow.getInstance(this)
                        .showPop(ivSmartFaceDetailImageBack)
                        .setOnPopupwindowClick(new SmartFaceInputNamePopupwindow.OnPopupwindowClick() {
                            @Override
                            public void onSureClick(String nameStr) {
                                String name = nameVerification(nameStr);
                                if (name != null) {
                                    SmartFaceInputNamePopupwindow.disMissPop();
                                    modifyFacePersonNickName(facePersonBean, name);
                                }
                            }

                            @Override
                            public void onCancelClick(String nameStr) {
                                SmartFaceInputNamePopupwindow.disMissPop();
                            }
                        });
                break;
            case R.id.iv_smart_face_detail_image_delete:
                onFaceDeleteClick(facePersonSetBean);
                break;
            case R.id.comone_title_left_btn_id:
                finish();
                break;
        }
    }

    /*
     名字合法性检测
      */
    private String nameVerification(String name) {
        if (TextUtils.isEmpty(name)) {
            TipToast.show(this, getString(R.string.smart_face_dialog_input_name_null_tib), Toast.LENGTH_SHORT);
            name = null;
        } else if (name.equals(facePersonBean.getPerson_nick_name())) {
            TipToast.show(this, getString(R.string.smart_face_dialog_input_name_tib), Toast.LENGTH_SHORT);
            name = null;
        }
        return name;
    }

    private void modifyFacePersonNickName(final FacePersonBean facePerson, String newNickName) {
        // The previous dialog is closed before the field is overwritten; otherwise it would stay
        // on screen with nothing left to dismiss it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = DialogUUProgress.createLoadingDialog(this, getString(R.string.common_pop_please_wait));
        // Back can't close the dialog; only busyFinish does, once the request ends.
        progressDialog.setCancelable(false);
        progressDialog.show();

        UURequest uuRequest = new UURequest();
        // The bean is changed before the call; after a failure the previous nickname is put back.
        final String oldNickName = facePerson.getPerson_nick_name();
        facePerson.setPerson_nick_name(newNickName);
        // The whole person object, carrying the new nickname, is sent as the request body.
        uuRequest.setObj(facePerson);

        // The network call runs on an io thread, and the callbacks come back on the main thread,
        // so dialogs and toasts can be touched in them.
        UUService.getInstance().createService(IDeviceRestful.class)
                .modifyDetectPerson(uuRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse>() {
                    @Override
                    public void onCompleted() {

                        Llog.debug("修改face人信息完成，刷新列表");
                        // Runs after onNext, so the progress dialog stays visible until the
                        // response has been handled.
                        busyFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Llog.waring("修改face人信息异常：" + e.toString());
                        // The old name is restored because this bean is what the unchanged-name
                        // check and any later rename read.
                        facePerson.setPerson_nick_name(oldNickName);
                        TipToast.showDebug(SmartFaceImageDetailActivity.this, "修改失败" + e.toString());
                        busyFinish();

                        CommonDialog.createDialog(SmartFaceImageDetailActivity.this)
                                .setTitle(getString(R.string.smart_face_tip_modify_name_failed))
                                .setSureText(getString(R.string.btn_confirm))
                                .showDialog();
                    }

                    @Override
                    public void onNext(UUResponse uuResponse) {
                        Llog.debug("修改face人信息返回：" + uuResponse.toString());
                        // A rejection by the server is a failure too, not only a broken stream.
                        if (uuResponse.getErrorCode() != 0) {
                            // Calling this subscriber's own onError runs the same name rollback
                            // and failure dialog, and return skips the success dialog.
                            onError(new IllegalStateException("errorCode " + uuResponse.getErrorCode()));
                            return;
                        }
                        // Confirming the success dialog closes the activity; its cancel handler
                        // does nothing.
                        CommonDialog.createDialog(SmartFaceImageDetailActivity.this)
                                .setTitle(getString(R.string.smart_face_tip_modify_name_success))
                                .setSureText(getString(R.string.i_see_btn_text))
                                .showDialog(new CommonDialog.DialogOnClickListener() {
                                    @Override
                                    public void onSure() {
                                        Llog.debug("devuser 点击了修改名字确定Dialog确定按钮");
                                        finish(); //关闭当前窗口
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                    }
                });
    }

    /**
     * The member is deleted only after the user confirms; cancelling the dialog does nothing.
     */
    public void onFaceDeleteClick(final FacePersonSetBean facePersonSetBean) {

        CommonDialog.createDialog(this)
                .setTitle(getString(R.string.smart_fragment_sure_delete_photo))
                .setSureText(getString(R.string.btn_sure))
                .setCancelText(getString(R.string.btn_cancel))
                .showDialog(new CommonDialog.DialogOnClickListener() {
                    @Override
                    public void onSure() {
                        // Only the person object is sent, not the face set.
                        deleteFacePerson(facePersonSetBean.getPerson());
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    /**
     * 删除检测人员
     */
    private void deleteFacePerson(final FacePersonBean facePerson) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Same replace-then-show pattern as the rename, with a deleting message.
        progressDialog = DialogUUProgress.createLoadingDialog(this, getString(R.string.smart_face_tip_deleting_member));
        progressDialog.setCancelable(false);
        progressDialog.show();

        UURequest uuRequest = new UURequest();
        uuRequest.setObj(facePerson);

        UUService.getInstance().createService(IDeviceRestful.class)
                .deleteDetectPerson(uuRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<FaceAddFaceDetectBean>>() {
                    @Override
                    public void onCompleted() {

                        Llog.debug("删除face人信息完成，刷新列表");
                        busyFinish();

                    }

                    @Override
                    public void onError(Throwable e) {
                        TipToast.showDebug(SmartFaceImageDetailActivity.this, "删除失败" + e.toString());
                        Llog.waring("删除face人信息异常：" + e.toString());
                        busyFinish();

                        CommonDialog.createDialog(SmartFaceImageDetailActivity.this)
                                .setTitle(getString(R.string.smart_face_tip_delete_member_failed))
                                .setSureText(getString(R.string.i_see_btn_text))
                                .showDialog();

                    }

                    @Override
                    public void onNext(UUResponse<FaceAddFaceDetectBean> uuResponse) {
                        Llog.debug("删除face人信息返回：" + uuResponse.toString());

                        // With code 0, a dialog appears whose confirm closes the activity. With
                        // any other code no dialog appears and the screen stays open, and
                        // onCompleted still closes the progress dialog.
                        if (uuResponse.getErrorCode() == 0) {
                            CommonDialog.createDialog(SmartFaceImageDetailActivity.this)
                                    .setTitle(getString(R.string.smart_face_tip_delete_member_success))
                                    .setSureText(getString(R.string.i_see_btn_text))
                                    .showDialog(new CommonDialog.DialogOnClickListener() {
                                        @Override
                                        public void onSure() {
                                            Llog.debug("devuser 点击了修改名字确定Dialog确定按钮");
                                            finish(); //关闭当前窗口
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });


                        }

                    }
                });
    }

    @Override
    public void busyFinish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

/*
 * Registers a picked picture and a typed name as a new face-library member in one RxJava chain.
 * The chain reads the picture, uploads it, adds the person to the group whose id is the user id,
 * then adds the face using the returned URL. It runs on the io scheduler and reports on the main
 * thread, under a progress dialog. One-element arrays carry the URL and the created person between
 * stages, so a failure after the person exists can delete that person again.
 */
package arz.comone.ui.smart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import arz.comone.app.AppCache;
import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.FaceAddFaceDetectBean;
import arz.comone.beans.FaceAddPersonBean;
import arz.comone.beans.FaceGroupBean;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.ui.dialog.DialogUUProgress;
import arz.comone.utils.Llog;
import arz.comone.utils.TipToast;

import cn.weltavex.uush.R;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Adds a member to the face library: the user picks a face picture and types a name. The picture
 * is uploaded, then the person (AddDetectPerson) and its face (AddDetectFace) are registered in
 * the user's group. The face library reloads when it is shown again.
 */
public class SmartCameraActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Request code for the picture picker; onActivityResult accepts only results that carry it.
     */
    private static final int PICK_IMAGE = 1;

    private ImageView faceIV;
    private EditText nameET;
    private Uri faceUri;
    private Dialog progressDialog;

    /**
     * @param faceGroupBean the user's group as last queried, null when not known yet. The group is
     *                      the user's own, whose id SmartFragment makes the user id, so the new
     *                      member is added there either way.
     */
    public static void jump(Context context, FaceGroupBean faceGroupBean) {
        context.startActivity(new Intent(context, SmartCameraActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_camera_activity);
        setTitleNameRes(R.string.smart_camera_aty_title);
        setStatusBarColorRes(R.color.white);
        setTitleBackgroundColorRes(R.color.white);

        faceIV = (ImageView) findViewById(R.id.smart_camera_face_iv);
        nameET = (EditText) findViewById(R.id.smart_camera_name_et);
        faceIV.setOnClickListener(this);
        findViewById(R.id.smart_camera_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens any app that can return an image; the chosen content URI comes back through
            // onActivityResult.
            case R.id.smart_camera_face_iv: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
            break;
            case R.id.smart_camera_submit_btn: {
                String name = nameET.getText().toString().trim();
                // The picture is checked before the name, so with neither given only the pick-face
                // tip shows.
                if (faceUri == null) {
                    TipToast.show(this, getString(R.string.smart_camera_tip_pick_face));
                } else if (TextUtils.isEmpty(name)) {
                    TipToast.show(this, getString(R.string.smart_face_dialog_input_name_null_tib));
                } else {
                    addMember(name);
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a URI, keeps the earlier faceUri and preview.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            faceUri = data.getData();
            Glide.with(this).load(faceUri).centerCrop().dontAnimate().into(faceIV);
        }
    }

    private void addMember(final String name) {
        // Not cancellable, so back cannot close it while the chain runs; only busyFinish dismisses
        // it, from onCompleted or onError.
        progressDialog = DialogUUProgress.createLoadingDialog(this, getString(R.string.common_pop_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The group id is the user id, matching the group described for jump.
        final String detectGroupId = AppCache.getInstance().getUser().getUser_id();
        final IDeviceRestful restful = UUService.getInstance().createService(IDeviceRestful.class);
        // One-element arrays let the anonymous stages write values that later stages and onError
        // read, since captured locals must be effectively final.
        final String[] faceUrl = new String[1];
        final FaceAddPersonBean[] person = new FaceAddPersonBean[1];

        // Runs on the io thread because of subscribeOn below, and reads the whole picture into
        // memory before uploading it.
        Observable.fromCallable(new Callable<MultipartBody.Part>() {
            @Override
            public MultipartBody.Part call() throws Exception {
                // If the URI cannot be opened, the exception reaches onError while person[0] is
                // still null, so nothing is deleted.
                InputStream in = getContentResolver().openInputStream(faceUri);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                in.close();
                // The part is always labelled image/jpeg and named face.jpg, whatever the picked
                // file's actual type.
                RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray());
                return MultipartBody.Part.createFormData("file", "face.jpg", body);
            }
        }).flatMap(new Func1<MultipartBody.Part, Observable<String>>() {
            @Override
            public Observable<String> call(MultipartBody.Part part) {
                // The reply is the uploaded picture's URL, served by the same host.
                return UUService.getInstance().createStringService(IDeviceRestful.class)
                        .uploadImage("/face/upload", part);
            }
        }).flatMap(new Func1<String, Observable<UUResponse<FaceAddPersonBean>>>() {
            @Override
            public Observable<UUResponse<FaceAddPersonBean>> call(String url) {
                // Trimmed because the reply is a raw string; the trimmed URL becomes face_url in
                // the next stage.
                faceUrl[0] = url.trim();
                Llog.debug("人脸图片上传完成：" + faceUrl[0]);
                FaceAddPersonBean person = new FaceAddPersonBean();
                person.setDetect_group_id(detectGroupId);
                person.setPerson_name(name);
                UURequest request = new UURequest();
                request.setObj(person);
                return restful.addFacePerson(request);
            }
        }).flatMap(new Func1<UUResponse<FaceAddPersonBean>, Observable<UUResponse<FaceAddFaceDetectBean>>>() {
            @Override
            public Observable<UUResponse<FaceAddFaceDetectBean>> call(UUResponse<FaceAddPersonBean> rsp) {
                // A non-zero code stops the chain before person[0] is set, so onError has no
                // person to remove.
                if (rsp.getErrorCode() != 0) {
                    return Observable.error(new IllegalStateException("AddDetectPerson errorCode " + rsp.getErrorCode()));
                }
                // Stored before addDetectFace is sent, so any later failure, including a non-zero
                // code in onNext, removes this person.
                person[0] = rsp.getObj();
                FaceAddFaceDetectBean face = new FaceAddFaceDetectBean();
                face.setDetect_person_id(rsp.getObj().getDetect_person_id());
                face.setFace_url(faceUrl[0]);
                UURequest request = new UURequest();
                request.setObj(face);
                return restful.addDetectFace(request);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<FaceAddFaceDetectBean>>() {
                    @Override
                    public void onCompleted() {
                        // Also runs after a successful onNext has called finish(); the dialog is
                        // dismissed either way.
                        busyFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Llog.waring("添加人脸失败：" + e.toString());
                        busyFinish();
                        if (person[0] != null) {
                            // The person was made but got no face: it is taken out again, so a
                            // retry adds no second one.
                            UURequest request = new UURequest();
                            request.setObj(person[0]);
                            // The delete runs on io and only its errors are logged; the failure
                            // dialog below does not wait for it.
                            restful.deleteDetectPerson(request).subscribeOn(Schedulers.io())
                                    .subscribe(new Subscriber<UUResponse<FaceAddFaceDetectBean>>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Llog.waring("删除无人脸的成员失败：" + e.toString());
                                        }

                                        @Override
                                        public void onNext(UUResponse<FaceAddFaceDetectBean> rsp) {
                                        }
                                    });
                        }
                        CommonDialog.createDialog(SmartCameraActivity.this)
                                .setTitle(getString(R.string.smart_camera_tip_add_failed))
                                .setSureText(getString(R.string.i_see_btn_text))
                                .showDialog();
                    }

                    @Override
                    public void onNext(UUResponse<FaceAddFaceDetectBean> rsp) {
                        // A non-zero code is routed through onError, so the person is removed and
                        // the failure dialog shows. The chain still completes afterwards, so
                        // busyFinish runs a second time.
                        if (rsp.getErrorCode() != 0) {
                            onError(new IllegalStateException("AddDetectFace errorCode " + rsp.getErrorCode()));
                            return;
                        }
                        TipToast.show(SmartCameraActivity.this, getString(R.string.smart_camera_tip_add_success));
                        finish();
                    }
                });
    }

    @Override
    public void busyFinish() {
        // The null and isShowing checks keep a second call harmless; it can come after onError and
        // then again from onCompleted.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

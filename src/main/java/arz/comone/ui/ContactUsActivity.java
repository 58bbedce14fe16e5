/*
 * Collects a feedback, advice or consultation message with contact info, an optional problem type
 * and up to five picked images, and submits it. The type passed through jump sets the title and
 * the hint, and decides whether the problem-type field is shown. On commit the fields are checked.
 * Any images are then posted one by one over HTTP on a worker thread, and each returned MD5 is
 * collected in rspMD5s. When all have returned, the handler triggers the REST call that sends the
 * text with the image URLs joined by commas. photoUris, rspMD5s and the stored input strings are
 * activity fields shared by the UI thread, the upload thread and the handler, so
 * checkAndPushContactInfo must store them before any upload starts.
 */
package arz.comone.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import arz.comone.app.AppComOne;
import arz.comone.base.BaseActivtiy;
import arz.comone.beans.ReqContactUsObj;
import arz.comone.beans.RspImgServer;
import arz.comone.constant.MyConstant;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.user.contact.FeedBackAdapter;
import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactUsActivity extends BaseActivtiy {
    public static final String TYPE_KEY = "type";

    /**
     * Starts this screen with the type stored under TYPE_KEY. onCreate reads it back, and only the
     * three MyConstant.INTENT_VALUE types are handled.
     */
    public static void jump(Context c, int type) {
        Intent intent = new Intent();
        intent.setClass(c, ContactUsActivity.class);
        intent.putExtra(TYPE_KEY, type);
        c.startActivity(intent);
    }

    // View区

    public int typeIntent = -404;
    private LinearLayout problemItemArea;
    private TextView contentTitleTV;
    private ProgressDialog pd;
    private Button commitBtn;
    private EditText talkContentET;
    private EditText contactInfoET;
    private TextView contentCharCountTV;
    private EditText problemTypeET;
    /**
     * Request code passed to the image picker and matched again in onActivityResult.
     */
    private static final int PICK_IMAGE = 0x110;
    /**
     * The five thumbnail slots in layout order. Index i of photoUris is drawn in slot i, which is
     * why photoUris is capped at five.
     */
    private ArrayList<ImageView> picImgViews = new ArrayList<>();

    /**
     * The base class calls this from inside super.onCreate, so typeIntent must already be set. It
     * chooses the layout and the screen name for the type, then lists the button ids.
     */
    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.me_about_contact_us);
        switch (typeIntent) {
            case MyConstant.INTENT_VALUE.TYPE_FEEDBACK:
                Llog.debug("想要反馈");
                activityRes.setName(getString(R.string.user_setting_feedback));
                break;
            case MyConstant.INTENT_VALUE.TYPE_ADVICE:
                Llog.debug("想要建议");
                activityRes.setName(getString(R.string.user_setting_advice));
                break;
            case MyConstant.INTENT_VALUE.TYPE_CONSULT:
                Llog.debug("想要咨询");
                activityRes.setName(getString(R.string.user_setting_consulting));
                break;
            default:
                Llog.error("未知操作");
                break;
        }

        // These three ids are the ones onClick handles. A new button needs its id listed here and
        // a matching case there.
        activityRes.getButtonIDList().add(R.id.feedback_type_dropdown_btn);
        activityRes.getButtonIDList().add(R.id.feedback_add_pic_btn);
        activityRes.getButtonIDList().add(R.id.feedback_commit_btn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because the base class calls initRes from there, and initRes
        // switches on typeIntent. Only the feedback, advice and consult types are handled; anything
        // else keeps -404 and leaves the title and form unset.
        typeIntent = getIntent().getIntExtra(TYPE_KEY, -404);
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.white);

        DisplayMetrics metrics = new DisplayMetrics();
        int widthPixels = metrics.widthPixels;
        ImageView picImgView1 = (ImageView) findViewById(R.id.pic_img_view_1);
        ImageView picImgView2 = (ImageView) findViewById(R.id.pic_img_view_2);
        ImageView picImgView3 = (ImageView) findViewById(R.id.pic_img_view_3);
        ImageView picImgView4 = (ImageView) findViewById(R.id.pic_img_view_4);
        ImageView picImgView5 = (ImageView) findViewById(R.id.pic_img_view_5);


        picImgViews.add(picImgView1);
        picImgViews.add(picImgView2);
        picImgViews.add(picImgView3);
        picImgViews.add(picImgView4);
        picImgViews.add(picImgView5);

        commitBtn = (Button) findViewById(R.id.feedback_commit_btn);
        contactInfoET = (EditText) findViewById(R.id.user_contact_info_edit_text);
        contentCharCountTV = (TextView) findViewById(R.id.feedback_userInput_count_tx);

        problemItemArea = (LinearLayout) findViewById(R.id.feedback_problem_type_item_layout);
        contentTitleTV = (TextView) findViewById(R.id.item_title_content_type);
        talkContentET = (EditText) findViewById(R.id.problem_content_edit_text);


        // Only the feedback type shows the problem-type area and binds problemTypeET. Advice,
        // consult and unknown types leave it null, and checkAndPushContactInfo and resetInfo use
        // that null to skip the type field.
        switch (typeIntent) {
            case MyConstant.INTENT_VALUE.TYPE_FEEDBACK: {
                problemItemArea.setVisibility(View.VISIBLE);
                problemTypeET = (EditText) findViewById(R.id.problem_type_select_edit_text);
                contentTitleTV.setText(R.string.user_setting_feedback);
                talkContentET.setHint(R.string.user_about_feedback_msg_et_hint);
            }
            break;
            case MyConstant.INTENT_VALUE.TYPE_ADVICE: {
                problemItemArea.setVisibility(View.GONE);
                problemTypeET = null;
                contentTitleTV.setText(R.string.user_about_contact_us_item_title_advice_msg);
                talkContentET.setHint(R.string.user_about_advice_msg_et_hint);
            }
            break;
            case MyConstant.INTENT_VALUE.TYPE_CONSULT: {
                problemItemArea.setVisibility(View.GONE);
                problemTypeET = null;
                contentTitleTV.setText(R.string.user_about_contact_us_item_title_consulting_msg);
                talkContentET.setHint(R.string.user_about_consult_msg_et_hint);
            }
            break;
            default:
                Llog.error("未知操作");
                break;
        }

        // Recounts the text on each change. For example, 12 characters shows "12/500". The 500 is
        // only displayed; nothing here enforces a limit.
        talkContentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String textCount = talkContentET.getText().toString();
                contentCharCountTV.setText(textCount.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        // The seven strings fill the drop-down. Position i in the list becomes the chosen problem
        // type in showPopupWindow.
        if (adapter == null) {
            adapter = new FeedBackAdapter(this);
            list = new ArrayList<>();
            list.add(getString(R.string.user_setting_feedback_list_item1));
            list.add(getString(R.string.user_setting_feedback_list_item2));
            list.add(getString(R.string.user_setting_feedback_list_item3));
            list.add(getString(R.string.user_setting_feedback_list_item4));
            list.add(getString(R.string.user_setting_feedback_list_item5));
            list.add(getString(R.string.user_setting_feedback_list_item6));
            list.add(getString(R.string.user_setting_feedback_list_item7));
            adapter.setData(list);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_type_dropdown_btn: {
                Llog.debug("点击了下拉菜单按钮");
                showPopupWindow();
            }
            break;
            case R.id.feedback_add_pic_btn: {
                pickPic(this, PICK_IMAGE);
            }
            break;
            case R.id.feedback_commit_btn: {
                Llog.debug("提交按钮");
                checkAndPushContactInfo();
            }
            break;
        }
    }

    /**
     * Asks for any image content with multiple selection allowed. The result returns to
     * onActivityResult under the given request code.
     */
    private void pickPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * URIs picked so far, at most five. They are kept across several picks until resetInfo clears
     * them after a successful submission.
     */
    private ArrayList<Uri> photoUris = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imgReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imgReturnIntent);
        // A cancelled pick, or any other result code, leaves photoUris and the thumbnails
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE: {
                    getPicInfo(imgReturnIntent);
                }
                break;
            }
        }
    }

    /**
     * Decodes each URI twice. The first pass reads only the bounds to get the width; the second
     * decodes the pixels with a sample size of width/200. Each pass opens a fresh stream because
     * the first decode consumes the first one. A failure on one image is printed and the loop
     * moves on.
     */
    private void showThumbPic(ArrayList<Uri> photoUris) {
        for (int i = 0; i < photoUris.size(); i++) {
            try {
                InputStream imgStream = AppComOne.getInstance().getContentResolver().openInputStream(photoUris.get(i));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(imgStream, null, options);
                options.inJustDecodeBounds = false; // 计算缩放比例
                // Worked numbers: a width of 1000 gives 5, while a width of 150 gives 0, which is
                // raised to 1 so the image decodes at full size.
                int subsample = options.outWidth / (200);
                if (subsample <= 0) {
                    subsample = 1;
                }
                Llog.debug("图片高度=" + options.outWidth + " ;缩放比例=" + subsample);
                options.inSampleSize = subsample;
                InputStream imgStream2 = AppComOne.getInstance().getContentResolver().openInputStream(photoUris.get(i));
                Bitmap bitmap = BitmapFactory.decodeStream(imgStream2, null, options);
                // Slot i matches index i, so the five-image cap and the number of slots must stay
                // equal.
                ImageView imgView = picImgViews.get(i);
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageBitmap(bitmap);

                if (imgStream != null) {
                    imgStream.close();
                }

                if (imgStream2 != null) {
                    imgStream2.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Several picks arrive in ClipData and a single pick arrives through getData. Additions stop
     * once five are held and the extras are dropped without notice. For example, with 3 held and 4
     * picked, only the first 2 are added. All held images are then redrawn, including earlier
     * ones.
     */
    public void getPicInfo(Intent imgReturnIntent) {
        android.content.ClipData clipData = imgReturnIntent.getClipData();
        if (clipData == null) {
            if (photoUris.size() < 5) {
                photoUris.add(imgReturnIntent.getData());
            }
            Llog.debug("pic 获取单张");
        } else {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                android.content.ClipData.Item item = clipData.getItemAt(i);
                if (photoUris.size() < 5) {
                    photoUris.add(item.getUri());
                }
            }
            Llog.debug("pic  获取多张  " + photoUris.size());
        }
        showThumbPic(photoUris);
    }

    /**
     * Uploads the images in order on a single worker thread. It keeps a reference to the
     * activity's own photoUris list rather than a copy.
     */
    class UploadPicThread extends Thread {
        ArrayList<Uri> photoUris;

        public UploadPicThread(ArrayList<Uri> photoUris) {
            this.photoUris = photoUris;
        }

        @Override
        public void run() {
            Looper.prepare();
            // Each doUploadOnce reports its outcome through the handler. The loop itself does not
            // stop after a failed image.
            for (Uri photoUri : photoUris) {
                Llog.debug("for each 遍历上传 : " + photoUri);
                doUploadOnce(photoUri);
            }
        }
    }

    private String contactInfoStr;
    private String problemTypeStr;
    private String problemContentStr;

    /**
     * Receives upload outcomes on the thread whose looper it was created with. Message 888 means
     * every image has an MD5, so the feedback is sent. Message 999 means an upload failed, so only
     * the busy state ends and the text is not sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 888: {
                    Llog.debug("handler 接收到了图片上传完毕的信息");
                    uploadFeedback(rspMD5s);
                }
                break;
                case 999: {
                    Llog.debug("handler 上传图片发生异常");
                    busyFinish();
                }
                break;
            }
        }
    };

    /**
     * Checks the contact info first, then the problem type only when problemTypeET exists, then
     * the content. Each empty field shows a tip and returns. On success it stores the three
     * strings that uploadFeedback reads later.
     */
    private void checkAndPushContactInfo() {
        contactInfoStr = contactInfoET.getText().toString();
        if (TextUtils.isEmpty(contactInfoStr)) {
            showMessage(getString(R.string.user_about_contact_us_tip_input_contact_info));
            return;
        } else if (problemTypeET != null) {
            problemTypeStr = problemTypeET.getText().toString();
            if (TextUtils.isEmpty(problemTypeStr)) {
                showMessage(getString(R.string.user_about_contact_us_tip_pick_question_type));
                return;
            }
        }

        problemContentStr = talkContentET.getText().toString();
        if (TextUtils.isEmpty(problemContentStr)) {
            showMessage(getString(R.string.user_about_contact_us_tip_input_question_msg));
        } else {
            busyingNoBack(getString(R.string.user_about_contact_us_tip_uploading_txt));
            // Cleared before any upload starts, so MD5s left from an earlier attempt cannot reach
            // the count that sends 888.
            rspMD5s.clear();
            // With no images the feedback is sent directly from this thread, and imgUrls stays
            // null.
            if (photoUris.size() > 0) {
                new UploadPicThread(photoUris).start();
            } else {
                Llog.debug("没有图片要上传");
                uploadFeedback(rspMD5s);
            }
        }
    }


    private void startUploadUI() {
        commitBtn.setEnabled(false);
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.user_about_contact_us_tip_uploading));
        pd.setCancelable(false);
        pd.show();
    }

    private void stopUploadUI() {
        commitBtn.setEnabled(true);
        pd.dismiss();
    }

    /**
     * File.separator is "/" on Android, so this ends with a path slash. The system property
     * uush.imgserver points it at another image server. The same base is used both
     * for the upload endpoint and as the prefix of each image URL sent with the feedback.
     */
    private static final String urlStr = System.getProperty("uush.imgserver", "http://img-server.example:4888") + File.separator;

    /**
     * MD5 values returned by the image server, in the order the uploads finish. The upload thread
     * fills it under its own lock; checkAndPushContactInfo and resetInfo clear it.
     */
    private ArrayList<String> rspMD5s = new ArrayList<>();

    /**
     * Streams one image as the raw POST body in 1 KB chunks, reads the whole reply and parses it
     * as JSON into RspImgServer. When ret is true it records the MD5. Each reply byte is cast to a
     * char on its own, so only single-byte text comes through unchanged.
     */
    private void doUploadOnce(Uri uri) {

        try {
            InputStream imgStream = AppComOne.getInstance().getContentResolver().openInputStream(uri);
            URL url = new URL(urlStr + "upload");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", "UTF-8");//设置编码
            connection.setRequestProperty("Content-Type", "jpg");
            connection.setRequestProperty("Cache-Control", "no-cache");

            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            int count;
            byte[] buffer = new byte[1024];
            while ((count = imgStream.read(buffer)) != -1) {
                dos.write(buffer, 0, count);
            }
            dos.flush();
            imgStream.close();
            // Reading the input stream is what sends the body and waits for the server's reply.
            InputStream is = connection.getInputStream();
            StringBuilder sb = new StringBuilder();;
            int ss;
            while ((ss = is.read()) != -1) {
                sb.append((char) ss);
            }
            dos.close();
            connection.disconnect();
            Llog.waring("图片服务器返回的原始文本内容：" + sb.toString());
            Gson gson = new Gson();
            // A reply that fails to parse, or parses to null, ends in the catch below and sends
            // 999.
            RspImgServer rspImgServer = gson.fromJson(sb.toString(), RspImgServer.class);
            Llog.waring("pic 请求url:" + urlStr + "  ;接收服务器返回：" + rspImgServer.toString());
            if (rspImgServer.isRet()) {
                Llog.debug("上传图片成功");
                synchronized (rspMD5s) {
                    rspMD5s.add(rspImgServer.getInfo().getMd5());
                    Llog.waring("同步代码块， 添加 MD5 值");
                    // Completion is counted here, under the lock, because each upload may finish
                    // in any order. Only when the number of returned MD5 values reaches the number
                    // of picked images is 888 sent. If any upload throws or is refused, 999 ends
                    // the busy state instead; the next submission starts from an empty list.
                    if (rspMD5s.size() >= photoUris.size()) {
                        Llog.debug("已经将选择的所有图片都上传陈功 MD5全部都返回了 : " + rspMD5s.toString());
                        handler.sendEmptyMessage(888);
                    }
                }
            } else {
                handler.sendEmptyMessage(999);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(999);
        }
    }

    /**
     * Builds the request from the stored strings and the MD5 list, adds the type label, and posts
     * it on the io scheduler with results delivered on the main thread. problemTypeStr keeps
     * whatever was last assigned; for advice and consult this method never sets it.
     */
    private void uploadFeedback(ArrayList<String> rspMD5s) {

        ReqContactUsObj feedbackObj = new ReqContactUsObj();
        feedbackObj.setFbContent(problemContentStr);
        feedbackObj.setContactInfo(contactInfoStr);
        feedbackObj.setqType(problemTypeStr);
        String imgUrls = null;
        if (rspMD5s.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String md5Str : rspMD5s) {
                // Worked example: MD5s a and b build urlStr+"a," then urlStr+"b,". The cut below
                // removes the final comma.
                sb.append(urlStr + md5Str).append(",");
            }
            // Reached only with at least one MD5, so the builder holds at least one comma to cut.
            imgUrls = sb.toString().substring(0, sb.length() - 1);
        }
        Llog.waring("上传的md5s : " + imgUrls);
        feedbackObj.setImgUrls(imgUrls);

        String toastStr = null;
        // An unknown type leaves fbType unset and toastStr null.
        if (MyConstant.INTENT_VALUE.TYPE_FEEDBACK == typeIntent) {
            feedbackObj.setFbType(getString(R.string.user_about_contact_us_type_feedback));
            toastStr = getString(R.string.user_setting_feedback);
        } else if (MyConstant.INTENT_VALUE.TYPE_ADVICE == typeIntent) {
            feedbackObj.setFbType(getString(R.string.user_about_contact_us_type_advice));
            toastStr = getString(R.string.user_setting_advice);
        } else if (MyConstant.INTENT_VALUE.TYPE_CONSULT == typeIntent) {
            feedbackObj.setFbType(getString(R.string.user_about_contact_us_type_consult));
            toastStr = getString(R.string.user_setting_consulting);
        }

        Llog.debug("上传的信息：" + feedbackObj.toString());
        UURequest uuRequest = new UURequest();
        uuRequest.setObj(feedbackObj);

        final String finalToastStr1 = toastStr;
        UUService.getInstance().createService(IDeviceRestful.class).uploadFeedback(uuRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse>() {
                    // busyFinish runs both on completion and on error, so the busy state ends
                    // however the call finishes.
                    @Override
                    public void onCompleted() {
                        busyFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        busyFinish();
                    }

                    @Override
                    public void onNext(UUResponse uuResponse) {
                        // Only errorCode 0 counts as success, and the type label is formatted into
                        // the success message. Any other code is only logged, which keeps the form
                        // filled.
                        if (uuResponse.getErrorCode() == 0) {
                            Llog.debug("成功 返回的消息:" + uuResponse.toString());
                            String s1 = getString(R.string.user_about_contact_us_tip_msg_upload_success);
                            String format = String.format(s1, finalToastStr1);
                            showMessage(format);
                            // Clearing the lists here empties the form after a success. On failure
                            // the picked images are kept for a retry.
                            resetInfo();
                        } else {
                            Llog.debug("失败 返回的消息:" + uuResponse.toString());
                        }
                    }
                });
    }

    /**
     * Empties both image lists, hides every thumbnail slot, and clears the type and content text.
     * The contact info is left as typed.
     */
    private void resetInfo() {
        photoUris.clear();
        rspMD5s.clear();
        for (ImageView iv : picImgViews) {
            iv.setImageDrawable(null);
            iv.setVisibility(View.GONE);
        }

        if (problemTypeET != null) {
            problemTypeET.setText("");
        }
        talkContentET.setText("");
    }

    @Deprecated
    private void uploadInfo(final ArrayList<String> rspMD5s) {

    }

    private PopupWindow popupWindow;
    private ListView problemListView;

    private FeedBackAdapter adapter;

    private ArrayList<String> list;

    /**
     * Inflates a new drop-down on each call and shows it 5 px below the view with id relativel. It
     * is focusable and touchable outside, so a tap elsewhere can dismiss it.
     */
    private void showPopupWindow() {
        final View popView = LayoutInflater.from(this).inflate(R.layout.feedback_type_drop_list_window, null);
        problemListView = (ListView) popView.findViewById(R.id.feedback_type_list_view);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        problemListView.setAdapter(adapter);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        popupWindow.showAsDropDown(findViewById(R.id.relativel), 0, 5);
        problemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes list directly, so list and the adapter's data must stay in
                // the same order.
                String type = list.get(i);
                problemTypeET.setText(type);
                Llog.debug("选择的问题类型：" + type);
                popupWindow.dismiss();
            }
        });
    }
}

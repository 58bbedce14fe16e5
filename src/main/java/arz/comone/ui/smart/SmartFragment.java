/*
 * Shows the signed-in user's face library as a grid and lets them add a face through a camera
 * screen or delete a person after confirming. initAndCheckFaceGroup is the one loading path. It
 * runs on resume, on pull-to-refresh and after a confirmed delete, asks the device REST service
 * for the user's face group, creates the group when none exists, and on completion hands
 * personData to the grid adapter and picks the content or empty layout. selectIconSwitch
 * (multi-select delete mode) and selectSmartFaceItemPosition (-1 for no selection) are shared by
 * the title-bar buttons, the grid click listener and onActivityResult. initViews runs from
 * onActivityCreated and must come before any click handler, because it sets listener and
 * faceGridAdapter.
 */
package arz.comone.ui.smart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import arz.comone.app.AppCache;
import arz.comone.base.BaseFragment;
import arz.comone.beans.FaceAddFaceDetectBean;
import arz.comone.beans.FaceAddPersonBean;
import arz.comone.beans.FaceDetectGroupBean;
import arz.comone.beans.FaceGroupBean;
import arz.comone.beans.FacePersonBean;
import arz.comone.beans.FacePersonSetBean;
import arz.comone.constant.MyConstant;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.MainContainerAty;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.ui.dialog.DialogUUProgress;
import arz.comone.utils.Llog;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The fragment is its own grid-adapter callback and its own swipe-refresh listener, so add, delete
 * and refresh requests all land in methods of this class.
 */
public class SmartFragment extends BaseFragment implements FaceNewGridAdapter.OnFaceItemClickListener,SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = SmartFragment.class.getSimpleName();

    @BindView(R.id.smart_face_fragment_grid_view)
    GridView memberGridView;
    @BindView(R.id.smart_family_member_swipe_refresh)
    SwipeRefreshLayout memberRefreshLayout;
    @BindView(R.id.smart_face_comone_title_right_btn_id)
    ImageView comoneTitleRightBtnId;
    @BindView(R.id.smart_face_comone_title_name_tv_id)
    TextView comoneTitleNameTvId;
    @BindView(R.id.smart_face_comone_title_left_delete_btn)
    ImageView comoneTitleLeftBtnId;

    @BindView(R.id.smart_face_comone_title_cansel)
    TextView smartFaceComoneTitleCansel;

    @BindView(R.id.smart_face_comone_title_delete)
    TextView smartFaceComoneTitleDelete;

    @BindView(R.id.iv_smartface_number_add)
    ImageView ivSmartfaceNumberAdd;

    //整体内容
    @BindView(R.id.ll_smart_setting_content)
    LinearLayout llSmartSettingContent;
    //整体没有子布局的时候
    @BindView(R.id.ll_smart_setting_no_content)
    LinearLayout llSmartSettingNoContent;

    /**
     * Kept across onCreateView calls so the same inflated view, with its bound widgets and
     * adapter, is reused when the fragment's view is recreated.
     */
    private View rootView = null;
    private MainContainerAty activity;
    private FaceNewGridAdapter faceGridAdapter;
    /**
     * Number of persons from the last completed group load; 0 when the group or its person set
     * came back null.
     */
    private int familyMemberCount = 0;

    //标识是UI功能选择还是 多选删除功能
    private boolean selectIconSwitch = false;
    //当前选择的是第几个
    private int selectSmartFaceItemPosition = -1;
    /**
     * Set to this fragment in initViews; the add and delete actions are routed through it, so it
     * is null until initViews has run.
     */
    private FaceNewGridAdapter.OnFaceItemClickListener listener;
    private Dialog progressDialog;

    /**
     * Replaced on every group load and given to the adapter, so a grid position i maps to
     * personData.get(i).
     */
    private List<FacePersonSetBean> personData;
    /**
     * Kept so dissmisPopupWindow can close the popup that showAddFacePopupWindow opened.
     */
    private PopupWindow popupWindow;
    /**
     * The requests in flight; their answers are dropped once the view is gone.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();



    /**
     * Wires the pull-to-refresh callback, creates the grid adapter with this fragment as its
     * callback, and installs the item-click listener that opens a person's detail screen.
     */
    private void initViews() {
        listener = this;
        memberRefreshLayout.setOnRefreshListener(this);
        memberRefreshLayout.setOnClickListener(this);
        faceGridAdapter = new FaceNewGridAdapter(getContext(), listener);
        memberGridView.setAdapter(faceGridAdapter);
        GridOnItemClickListener adapterViewListener = new GridOnItemClickListener();
        memberGridView.setOnItemClickListener(adapterViewListener);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "onActivityResult->    requestCode"+requestCode+"  resultCode"+resultCode);
        // Only the delete result code is acted on, and the requestCode is not checked; the detail
        // screen is started from the grid listener.
        switch (resultCode) {
            case MyConstant.SmartFaceConstant.SMART_FACE_IMAGE_DETAIL_ACTIVITY_DELETE_REPOSECODE:
                Log.i(TAG, "收到响应");
                // The grid listener stores the tapped index here before starting the detail
                // screen, so a delete result removes the person that was opened; -1 means nothing
                // is selected and the result is ignored.
                if (selectSmartFaceItemPosition != -1) {
                    FacePersonSetBean personSetBean = personData.get(selectSmartFaceItemPosition);
                    //删除操作
                    listener.onFaceDeleteClick(personSetBean);
                }
                break;
        }
    }
    @Override
    public void initRes() {
        // Declares the tab page's layout, tab icon, tab name string and large-icon flag on
        // fragmentRes.
        fragmentRes.setFragmentView(R.layout.main_tab_page_smart);
        fragmentRes.setImage(R.drawable.main_page_tab_icon_smart_bg);
        fragmentRes.setTabName(R.string.main_container_tab_name_smart);
        fragmentRes.setLargeIcon(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds the view through the base class and sets the title once; later
        // calls reuse rootView.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            setTitleNameRes(R.string.main_container_tab_name_smart);
            setTitleBackgroundColorRes(R.color.white);
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned; otherwise adding it again throws
            // IllegalStateException.
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        setStatusBarColorRes(R.color.white);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The delete icon stays hidden until a load finds at least one person, when
        // setSmartFragmentGridViewHasContent shows it.
        comoneTitleNameTvId.setText(R.string.smart_face_fragment_face_library);

        comoneTitleLeftBtnId.setVisibility(View.GONE);
        // The host is cast to MainContainerAty and used as the Intent context for the detail
        // screen.
        activity = (MainContainerAty) getActivity();
        initViews();
    }





    @OnClick(R.id.iv_smartface_number_add)
    public void ivSmartfaceNumberAdd(View view) {
        addFaceRecognitionNumber();
    }

    @OnClick(R.id.smart_face_comone_title_right_btn_id)
    public void comoneTitleRightBtnId(View view) {
        // The add and delete-mode buttons are ignored while a refresh is running, so personData is
        // not swapped under the action.
        if (!memberRefreshLayout.isRefreshing()) {
            addFaceRecognitionNumber();
        }
    }

    @OnClick(R.id.smart_face_comone_title_left_delete_btn)
    public void comoneTitleLeftBtnId(View view) {
        if (!memberRefreshLayout.isRefreshing()) {
            showDeleteTextTitleBar(true);
        }
    }

    @OnClick(R.id.smart_face_comone_title_cansel)
    public void smartFaceComoneTitleCansel() {
        showDeleteTextTitleBar(false);
    }

    /**
     * Uses the position that showDeleteTextTitleBar(true) set to 0 and that grid taps update; the
     * confirmation dialog comes from onFaceDeleteClick.
     */
    @OnClick(R.id.smart_face_comone_title_delete)
    public void smartFaceComoneTitleDelete() {

        if (selectSmartFaceItemPosition != -1) {
            FacePersonSetBean personSetBean = personData.get(selectSmartFaceItemPosition);
            //删除操作
            listener.onFaceDeleteClick(personSetBean);
        }
    }



    /**
     * true enters selection mode with the first item preselected (position 0), swaps the icon
     * buttons for the cancel and delete texts, and disables pull-to-refresh so a reload can't
     * replace the list mid-selection. false restores the icons and resets the selection to -1.
     */
    private void showDeleteTextTitleBar(boolean isShow) {
        if (isShow) {
            selectSmartFaceItemPosition = 0;

            smartFaceComoneTitleCansel.setVisibility(View.VISIBLE);
            smartFaceComoneTitleDelete.setVisibility(View.VISIBLE);
            comoneTitleLeftBtnId.setVisibility(View.GONE);
            comoneTitleRightBtnId.setVisibility(View.GONE);
            selectIconSwitch = true;
        } else {
            selectSmartFaceItemPosition = -1;

            smartFaceComoneTitleCansel.setVisibility(View.GONE);
            smartFaceComoneTitleDelete.setVisibility(View.GONE);
            comoneTitleLeftBtnId.setVisibility(View.VISIBLE);
            comoneTitleRightBtnId.setVisibility(View.VISIBLE);
            selectIconSwitch = false;
        }
        faceGridAdapter.setFaceSelectIcon(0, selectIconSwitch);
        memberRefreshLayout.setEnabled(!selectIconSwitch);
    }


    /**
     * Called after each load; either branch leaves selection mode. With persons it shows the grid
     * and both title icons. With an empty list it shows the no-content layout and only the add
     * button, since there is nothing to delete.
     */
    private void setSmartFragmentGridViewHasContent(boolean hasContent){
        if (hasContent) {
            llSmartSettingContent.setVisibility(View.VISIBLE);
            llSmartSettingNoContent.setVisibility(View.GONE);

            selectSmartFaceItemPosition = -1;
            smartFaceComoneTitleCansel.setVisibility(View.GONE);
            smartFaceComoneTitleDelete.setVisibility(View.GONE);
            comoneTitleLeftBtnId.setVisibility(View.VISIBLE);
            comoneTitleRightBtnId.setVisibility(View.VISIBLE);
            selectIconSwitch = false;
        } else {
            llSmartSettingContent.setVisibility(View.GONE);
            llSmartSettingNoContent.setVisibility(View.VISIBLE);

            selectSmartFaceItemPosition = -1;
            smartFaceComoneTitleCansel.setVisibility(View.GONE);
            smartFaceComoneTitleDelete.setVisibility(View.GONE);
            comoneTitleLeftBtnId.setVisibility(View.GONE);
            comoneTitleRightBtnId.setVisibility(View.VISIBLE);
            selectIconSwitch = false;
        }
        faceGridAdapter.setFaceSelectIcon(0, selectIconSwitch);
        memberRefreshLayout.setEnabled(!selectIconSwitch);
    }

    private void addFaceRecognitionNumber() {
        listener.onAddFaceClick();
    }

    /**
     * The button starts a group reload and opens the camera screen right away. The reload finishes
     * later, so the camera gets the faceGroupBean from the previous completed load, or null if
     * none has finished.
     */
    public void showAddFacePopupWindow(View view) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.smart_face_tip_how_take_photo_pop_window, null);

        contentView.findViewById(R.id.pop_win_btn_camera_i_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmisPopupWindow();
                initAndCheckFaceGroup();
                SmartCameraActivity.jump(getContext(), faceGroupBean);
                if (faceGroupBean != null) {
                    Log.i(TAG, "jump to SmartCameraActivity:" + faceGroupBean.toString());
                }
            }
        });

        popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        // The back key or a touch outside dismisses it too, so the window is brightened on any
        // dismissal.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(getActivity(), 1f);
            }
        });
        // 显示弹出框
        popupWindow.showAtLocation(view.getRootView(), Gravity.CENTER, 0, 0);
        // Dims the activity window while the popup is shown; its dismissal sets the alpha back to 1.
        backgroundAlpha(getActivity(), 0.2f);
    }

    /**
     * dismiss also fires the onDismiss listener, which resets the alpha; the explicit reset here
     * repeats it.
     */
    private void dissmisPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            backgroundAlpha(getActivity(), 1f);
        }
    }

    /**
     * Sets the activity window's own alpha (1f opaque, 0.2f mostly see-through) and adds
     * FLAG_DIM_BEHIND on every call; the flag is never cleared here.
     */
    private void backgroundAlpha(Activity activity, float bgAlpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes the pending requests but, unlike unsubscribe(), leaves the
        // composite usable, so loads can be added again when the view is recreated from the cached
        // rootView.
        subscriptions.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which includes returning from the camera and detail screens.
        initAndCheckFaceGroup();
    }

    /**
     * Last group returned by the server; null before the first response, or when the user has no
     * group yet.
     */
    private FaceGroupBean faceGroupBean;
    private void initAndCheckFaceGroup() {

        //1.查询用户的人脸组信息

        IDeviceRestful iDeviceRestful = UUService.getInstance().createService(IDeviceRestful.class);

        // The user id is the query key and, when a group has to be created, both its group id and
        // its user id.
        String userID = AppCache.getInstance().getUser().getUser_id();

        FaceDetectGroupBean faceDetectGroupBean = new FaceDetectGroupBean();
        faceDetectGroupBean.setUser_id(userID);
        UURequest checkGroupInfoReq = new UURequest();
        checkGroupInfoReq.setObj(faceDetectGroupBean);

        // Query first, then optionally create in flatMap. The network work runs on the io
        // scheduler and the subscriber's callbacks run on the main thread.
        subscriptions.add(iDeviceRestful.getFaceGroup(checkGroupInfoReq)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        Llog.debug("1-1  准备开始查询人脸组信息 on comone");
                    }
                })
                .flatMap(new Func1<UUResponse<FaceGroupBean>, Observable<UUResponse<FaceAddPersonBean>>>() {
                    @Override
                    public Observable<UUResponse<FaceAddPersonBean>> call(UUResponse<FaceGroupBean> uuResponse) {
                        //2.期望获得得到 FaceGroupBean，如果没有就创建
                        faceGroupBean = uuResponse.getObj();

                        // A null group and a group with a null person set both become an empty
                        // list with count 0, so personData is never null after this step.
                        if (faceGroupBean == null || faceGroupBean.getPerson_set() == null) {
                            personData = new ArrayList<>();
                            familyMemberCount = 0;
                        } else {
                            personData = faceGroupBean.getPerson_set();
                            familyMemberCount = personData.size();
                        }

                        // When a group already exists, the create step is skipped.
                        if (faceGroupBean != null) {
                            Llog.debug("1-2  查询组信息完成，存在组信息，返回组信息：" + faceGroupBean.toString());

                            return null;
                        }
                        //没有FaceGroupBean 之后就创建组信息，并上传到管理服务器，
                        Llog.debug("1-3  查询组信息完成，结果为 null, 需要创建组");

                        // The new group is keyed by the user id and named after the user's name.
                        FaceDetectGroupBean faceDetectGroupBean = new FaceDetectGroupBean();
                        faceDetectGroupBean.setGroup_id(userID);
                        faceDetectGroupBean.setUser_id(userID);
                        faceDetectGroupBean.setGroup_name(AppCache.getInstance().getUser().getUser_name());

                        UURequest createGroupReq = new UURequest();
                        createGroupReq.setObj(faceDetectGroupBean);

                        Llog.debug("1-4  准备在管理服务器上创建组，上传face相关的信息,"+createGroupReq.toString());
                        //创建组信息
                        return iDeviceRestful.createFaceDetectGroup(createGroupReq);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<FaceAddPersonBean>>() {

                    // Runs on the main thread after the chain ends. It gives personData to the
                    // adapter, stops the spinner and picks the layout; for example, 3 persons show
                    // the grid and 0 persons show the empty layout.
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "setDataSource seccess");
                        faceGridAdapter.setDataSource(personData);
                        memberRefreshLayout.setRefreshing(false);
                        String text = String.format(getString(R.string.smart_face_members_already_marked), familyMemberCount);

                        Llog.debug("完成");
                        setSmartFragmentGridViewHasContent(personData.size() == 0 ? false : true);
                    }

                    // Only the spinner is stopped; the adapter keeps the data from the previous
                    // successful load.
                    @Override
                    public void onError(Throwable e) {
                        Llog.debug("失败：" + e.toString());
                        memberRefreshLayout.setRefreshing(false);
                    }

                    // Receives only the create-group response, which is logged; the list itself is
                    // applied in onCompleted.
                    @Override
                    public void onNext(UUResponse<FaceAddPersonBean> uuResponse) {
                        Llog.debug("3-b  在管理服务器上创建组，上传face++相关的信息完成，"+uuResponse.toString());

                    }
                }));
    }

    /**
     * Same sequence as the popup button: start a reload, then open the camera with the
     * faceGroupBean already held.
     */
    @Override
    public void onAddFaceClick() {

        initAndCheckFaceGroup();
        SmartCameraActivity.jump(getContext(), faceGroupBean);
        if (faceGroupBean != null) {
            Log.i(TAG, "jump to SmartCameraActivity:" + faceGroupBean.toString());
        }

    }



    /**
     * On confirmation the inner person bean, not the set entry, is sent for deletion; cancel does
     * nothing.
     */
    @Override
    public void onFaceDeleteClick(final FacePersonSetBean facePersonSetBean) {

        CommonDialog.createDialog(getActivity())
                .setTitle(getString(R.string.smart_fragment_sure_delete_photo))
                .setSureText(getString(R.string.btn_sure))
                .setCancelText(getString(R.string.btn_cancel))
                .showDialog(new CommonDialog.DialogOnClickListener() {
                    @Override
                    public void onSure() {
                        FacePersonBean facePersonBean = facePersonSetBean.getPerson();
                        deleteFacePerson(facePersonBean);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void onFaceEditClick(FacePersonSetBean facePersonSetBean) {
    }

    /**
     * Selection mode disables the refresh layout, but if a refresh still arrives the spinner is
     * stopped without loading.
     */
    @Override
    public void onRefresh() {
        Log.i(TAG, "下拉刷新");
        if (!selectIconSwitch) {
            Log.i(TAG, "initAndCheckFaceGroup");
            initAndCheckFaceGroup();
        } else {
            Log.i(TAG, "setRefreshing");
            memberRefreshLayout.setRefreshing(false);
        }
    }

    private void deleteFacePerson(FacePersonBean facePersonBean) {
        // Any earlier progress dialog is closed before the reference is overwritten, so it can't
        // be left showing with nothing able to dismiss it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = DialogUUProgress.createLoadingDialog(getContext(),
                getString(R.string.smart_face_tip_deleting_member));
        // Not cancelable, so it stays up until busyFinish runs from onCompleted or onError.
        progressDialog.setCancelable(false);
        progressDialog.show();
        //构建请求参数
        UURequest uuRequest = new UURequest();
        uuRequest.setObj(facePersonBean);

        subscriptions.add(UUService.getInstance()
                .createService(IDeviceRestful.class)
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
                        // The progress dialog is closed before the failure dialog is shown.
                        Llog.waring("删除face人信息异常：" + e.toString());
                        busyFinish();
                        CommonDialog.createDialog(getActivity())
                                .setTitle(getString(R.string.smart_face_tip_delete_member_failed))//删除失败
                                .setSureText(getString(R.string.i_see_btn_text))
                                .showDialog();

                    }

                    @Override
                    public void onNext(UUResponse<FaceAddFaceDetectBean> uuResponse) {
                        Llog.debug("删除face人信息返回：" + uuResponse.toString());
                        //通知用户处理结果
                        if (uuResponse.getErrorCode() == 0) {
                            CommonDialog.createDialog(getActivity())
                                    .setTitle(getString(R.string.smart_face_tip_delete_member_success))//删除成功
                                    .setSureText(getString(R.string.i_see_btn_text))
                                    .showDialog(new CommonDialog.DialogOnClickListener() {
                                        @Override
                                        public void onSure() {
                                            //刷新列表
                                            initAndCheckFaceGroup();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }

                    }



                }));




    }

    /**
     * Closes the progress dialog if one is showing; safe to call when none was created.
     */
    public void busyFinish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Ignored while refreshing. Otherwise it records the tapped position and updates the adapter's
     * selection icon. In selection mode it stops there; in normal mode it opens the detail screen
     * for that person, passed as the personSetBean extra.
     */
    class GridOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Log.i(TAG, "点击了item:" + i);
            if (memberRefreshLayout.isRefreshing()) {
                return;
            }
            selectSmartFaceItemPosition = i;
            faceGridAdapter.setFaceSelectIcon(i, selectIconSwitch);

            // In selection mode a tap only moves the selection used by the title-bar delete
            // button.
            if (selectIconSwitch || selectSmartFaceItemPosition == -1) {
                return;
            }
            Intent intent = new Intent(activity, SmartFaceImageDetailActivity.class);
            FacePersonSetBean personSetBean = personData.get(selectSmartFaceItemPosition);
            intent.putExtra("personSetBean", personSetBean);
            // The request code is not checked on return; the detail screen's delete result code
            // triggers deletion of this same position.
            startActivityForResult(intent, MyConstant.SmartFaceConstant.SMART_FACE_IMAGE_DETAIL_ACTIVITY_REQUESTCODE);

        }
    }
}

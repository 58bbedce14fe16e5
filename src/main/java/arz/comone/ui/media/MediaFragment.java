/*
 * Shows the stored media for one chosen day (snapshots, alarm pictures, recorded and cloud
 * videos), with a month calendar for picking days, a type filter panel and a multi-select delete
 * mode. The list is rebuilt by loadMediaDataFromDB, which queries MediaDataManager with the shared
 * dataFilter; that filter holds the chosen day string and a set of type codes. onResume and
 * pull-to-refresh start two network paths. requestCloudVideo gets per-device OSS settings, lists
 * each enabled device's recordings for the chosen day and downloads their covers, and
 * requestFaceAlarmInfo signs and downloads alarm pictures; each finished download saves a record
 * and reloads the list. Month selection sets monthFilterStr, which queryActiveDays uses to mark
 * the days that have data.
 */
package arz.comone.ui.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import arz.comone.app.AppCache;
import arz.comone.base.BaseFragment;
import arz.comone.beans.AlarmInfoRest;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.beans.idevicerestful.request.OssRequestBean;
import arz.comone.beans.idevicerestful.response.OssDeviceBean;
import arz.comone.constant.MyConstant;
import arz.comone.dao.MediaData;
import arz.comone.dao.MediaDataFilter;
import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.RowsObjBean;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.cloud.aliyun.AliyunManager;
import arz.comone.ui.cloud.aliyun.AliyunTsObj;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.utils.DateUtil;
import arz.comone.utils.DensityUtil;
import arz.comone.utils.FileDownloadManager;
import arz.comone.utils.Llog;
import arz.comone.utils.TipToast;
import arz.comone.utils.ValidatorUtil;
import arz.comone.widget.CheckBoxPro;
import arz.comone.widget.calender_line.CalendarLineView;
import arz.comone.widget.calender_line.SimpleCalendarStateListener;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps its inflated rootView across onCreateView calls, so bound views, the adapter and the
 * listeners are created once per fragment instance. Three header states are drawn by showDefault,
 * showFilterView and showDeleteView, and each sets the visibility of the same group of views.
 */
public class MediaFragment extends BaseFragment {

    private static final String TAG = MediaFragment.class.getSimpleName();

    /**
     * Views below are injected from media_list_fragment and are first used in onCreateView right
     * after super.onCreateView returns the layout.
     */
    @BindView(R.id.media_list_title_delete_btn)
    View titleDeleteBtn;
    @BindView(R.id.media_list_title_next_month_btn)
    View nextMonthBtn;

    @BindView(R.id.media_list_title_last_month_btn)
    View lastMonthBtn;

    /**
     * Title check box that switches between the filter panel (checked) and the default calendar
     * view (unchecked) through filterChanged.
     */
    @BindView(R.id.media_list_title_filter_cb)
    CheckBoxPro filterCB;
    @BindView(R.id.media_list_filter_layout)
    View filterLayout;
    @BindView(R.id.media_list_date_calendar_view)
    CalendarLineView calendarLineView;

    /**
     * Each of these four boxes maps to one type code in filterConfirm: picture shot 1, picture
     * alarm 3, video shot 2, cloud video 4.
     */
    @BindView(R.id.media_list_filter_pic_shot_cb)
    CheckBoxPro filterPicShotCB;
    @BindView(R.id.media_list_filter_pic_alarm_cb)
    CheckBoxPro filterPicAlarmCB;
    @BindView(R.id.media_list_filter_video_shot_cb)
    CheckBoxPro filterVideoShotCB;
    @BindView(R.id.media_list_filter_video_cloud_cb)
    CheckBoxPro filterVideoCloudCB;

    /**
     * Bottom bar with cancel and select-all, shown only by showDeleteView.
     */
    @BindView(R.id.media_list_edit_layout)
    View editLayout;
    /**
     * Empty-state tip, shown by loadMediaDataFromDB when the query for the chosen day returns
     * nothing.
     */
    @BindView(R.id.album__default_tip_layout)
    View albumDefaultTipLayout;

    @BindView(R.id.media_data_recycler_view)
    RecyclerView mediaRecyclerView;

    @BindView(R.id.media_list_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created once in onCreateView; it holds the displayed rows, the edit mode and the selection
     * that titleDelete acts on.
     */
    private MediaDataAdapter mediaDataAdapter;
    /**
     * Reused backing list: loadMediaDataFromDB clears and refills this same instance before
     * handing it to the adapter.
     */
    private List<MediaData> mediaDataList = new ArrayList<>();

    /**
     * Only read by the deprecated showFilterPopWindow switch.
     */
    @Deprecated
    public static final int FILTER_DEVICE = 0;

    /**
     * Set and read only inside showFilterPopWindow.
     */
    @Deprecated
    ListView filterListView;
    @Deprecated
    PopupWindow filterPopWin;

    /**
     * Null until the first onCreateView; afterwards it is returned again instead of inflating a
     * new layout.
     */
    private View rootView = null;
    /**
     * Month in "yyyy-MM" form, set by onMonthSelected. While it is empty queryActiveDays does
     * nothing, and showDefault uses it as the title.
     */
    private String monthFilterStr;
    /**
     * State shared by the local query, the cloud listing and queryActiveDays: the chosen day as
     * "yyyy-MM-dd" and the set of type codes.
     */
    private MediaDataFilter dataFilter = new MediaDataFilter();
    /**
     * Set only for the duration of one loadMediaDataFromDB query; a call that arrives while it is
     * true only stops the refresh spinner.
     */
    private boolean isQuerying = false;

    /**
     * Starts empty and is only read by the deprecated popup, where an empty list shows no click
     * handling.
     */
    @Deprecated
    List<ViewDeviceJson> deviceList = new ArrayList<>();


    /**
     * Acts only in edit mode. Confirming deletes the selected rows, then re-marks the month's
     * active days before reloading, because a deletion can leave the chosen day with no data.
     * Cancelling leaves edit mode without deleting.
     */
    @OnClick(R.id.media_list_title_delete_btn)
    void titleDelete(View view) {
        if (mediaDataAdapter.isEditMode()) {
            CommonDialog.createDialog(getActivity())
                    .setTitle(getString(R.string.media_delete_dialog_tip_txt))
                    .setSureText(getString(R.string.btn_sure)).setCancelText(getString(R.string.btn_cancel))
                    .showDialog(new CommonDialog.DialogOnClickListener() {
                        @Override
                        public void onSure() {
                            // Order matters: the calendar marks are refreshed from the store
                            // first, then the list is rebuilt for the current day.
                            mediaDataAdapter.removeSelectedData();
                            queryActiveDays();
                            loadMediaDataFromDB();
                        }

                        @Override
                        public void onCancel() {
                            mediaDataAdapter.setEditMode(false);
                        }
                    });
        }
    }

    /**
     * Checking opens the filter panel with the current filter preset; unchecking returns to the
     * calendar without applying anything.
     */
    @OnCheckedChanged(R.id.media_list_title_filter_cb)
    void filterChanged(boolean isChecked) {
        if (isChecked) {
            showFilterView();
        } else {
            showDefault();
        }
    }


    /**
     * Month paging is delegated to the calendar view; month-dependent state is updated in
     * onMonthSelected.
     */
    @OnClick(R.id.media_list_title_last_month_btn)
    void lastMonth(View view) {
        calendarLineView.gotoLastMonth();
    }

    @OnClick(R.id.media_list_title_next_month_btn)
    void nextMonth(View view) {
        calendarLineView.gotoNextMonth();
    }

    /**
     * Supplies the layout, tab icon and tab name that the base fragment uses to build this tab.
     */
    @Override
    public void initRes() {
        fragmentRes.setFragmentView(R.layout.media_list_fragment);
        fragmentRes.setImage(R.drawable.main_page_tab_icon_media_bg);
        fragmentRes.setTabName(R.string.main_container_tab_name_family_zone_album);
    }

    /**
     * On the first call it inflates, binds and wires everything. On later calls it reuses the
     * cached view, detaching it first from any previous parent, because Android refuses to add a
     * view that already has a parent. The status bar colour is reapplied on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            setTitleNameRes(R.string.main_container_tab_name_family_zone_album);
            setTitleBackgroundColorRes(R.color.white);
            mediaDataAdapter = new MediaDataAdapter(getActivity(), this);

            // The adapter is given the fragment itself so it can call back into it (for example to
            // start cloud video downloads).
            mediaRecyclerView.setAdapter(mediaDataAdapter);
            mediaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // 10 dp converted to pixels for the spacing decoration between rows; on a 3.0 density
            // screen this is 30 px.
            int decorationStep = DensityUtil.dip2px(getActivity(), 10);  //修饰分割线
            mediaRecyclerView.addItemDecoration(new CommonItemDecoration(decorationStep));
            // Edit-mode changes switch the header between the delete view and the default view,
            // and the selection count drives the title.
            mediaDataAdapter.setEditChangeListener(new MediaDataAdapter.EditChangeListener() {
                @Override
                public void onStateChanged(boolean isEditMode) {
                    if (isEditMode) {
                        showDeleteView();
                    } else {
                        showDefault();
                    }
                }

                @Override
                public void onSelectedCountChange(int count) {
                    // A count of 0 shows the plain "select" prompt; a count of 3 fills "3" into
                    // the formatted "selected" title.
                    String title;
                    if (count <= 0) {
                        title = getString(R.string.media_list_title_show_select);
                    } else {
                        title = String.format(getString(R.string.media_list_title_show_selected), String.valueOf(count));
                    }
                    setTitleName(title);
                }
            });

            calendarLineView.setOnDateClickListener(new SimpleCalendarStateListener() {
                // A new month gets two renderings: "yyyy/MM" for the title and "yyyy-MM" for
                // monthFilterStr, which is the form queryActiveDays passes to the store. The rows
                // and the chosen day are then cleared, so nothing from the previous month stays on
                // screen until a day is picked.
                @Override
                public void onMonthSelected(@NonNull Date monthDate) {
                    super.onMonthSelected(monthDate);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
                    String titleMonthStr = simpleDateFormat.format(monthDate);
                    setTitleName(titleMonthStr);
                    SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
                    monthFilterStr = monthFormat.format(monthDate);
                    queryActiveDays();
                    mediaDataAdapter.setDataSource(null);
                    dataFilter.setDateStr(null);
                }

                // Stores the picked day as "yyyy-MM-dd", the same form as the strings that
                // queryActiveDays compares it with, and then rebuilds the list for that day.
                @Override
                public void onDateSelected(@NonNull Date dayDate) {
                    super.onDateSelected(dayDate);
                    Llog.waring("选择：" + SimpleDateFormat.getDateInstance().format(dayDate));
                    dataFilter.setDateStr(DateUtil.DateToStringDefaultTimeZone(dayDate, "yyyy-MM-dd"));
                    loadMediaDataFromDB();
                }
            });

            // A pull refresh starts both network paths. The spinner is stopped when the alarm
            // request completes or fails, and by each loadMediaDataFromDB call.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Llog.info("下拉刷新");
                    requestCloudVideo(null, null);
                    requestFaceAlarmInfo();
                }
            });
        } else {
            // Reuse path: the cached root is removed from its old container so the caller can
            // attach it again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        setStatusBarColorRes(R.color.white);
        return rootView;
    }

    /**
     * Rebuilds the type set from scratch out of the four boxes. For example, with only the two
     * picture boxes checked the set becomes {1, 3}. After that the header returns to the default
     * view and the list is requeried with the new set.
     */
    @OnClick(R.id.media_list_filter_confirm_btn)
    void filterConfirm(View view) {
        dataFilter.getDataTypes().clear();
        if (filterPicShotCB.isChecked()) {
            dataFilter.getDataTypes().add(Integer.valueOf(1));
        } else {
            dataFilter.getDataTypes().remove(Integer.valueOf(1));
        }

        if (filterPicAlarmCB.isChecked()) {
            dataFilter.getDataTypes().add(Integer.valueOf(3));
        } else {
            dataFilter.getDataTypes().remove(Integer.valueOf(3));
        }

        if (filterVideoShotCB.isChecked()) {
            dataFilter.getDataTypes().add(Integer.valueOf(2));
        } else {
            dataFilter.getDataTypes().remove(Integer.valueOf(2));
        }

        if (filterVideoCloudCB.isChecked()) {
            dataFilter.getDataTypes().add(Integer.valueOf(4));
        } else {
            dataFilter.getDataTypes().remove(Integer.valueOf(4));
        }
        Llog.waring("筛选条件：" + dataFilter.toString());

        // The header is reset before reloading so the filter toggle is unchecked and the calendar
        // is visible again.
        showDefault();
        loadMediaDataFromDB();
    }

    @OnClick(R.id.media_list_filter_cancel_btn)
    void filterCancel(View view) {
        showDefault();
    }

    /**
     * Default header: calendar, month arrows and filter toggle visible, with edit bar, delete
     * button and filter panel hidden. The toggle is set back to unchecked and the title returns to
     * the current month string.
     */
    private void showDefault() {
        calendarLineView.setVisibility(View.VISIBLE);
        lastMonthBtn.setVisibility(View.VISIBLE);
        nextMonthBtn.setVisibility(View.VISIBLE);
        filterCB.setVisibility(View.VISIBLE);
        filterCB.setCheckNoEvent(false);
        editLayout.setVisibility(View.GONE);
        titleDeleteBtn.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        setTitleName(monthFilterStr);
    }

    /**
     * Filter header: the calendar is hidden and the panel is shown, while the month arrows stay
     * visible.
     */
    private void showFilterView() {
        calendarLineView.setVisibility(View.GONE);
        lastMonthBtn.setVisibility(View.VISIBLE);
        nextMonthBtn.setVisibility(View.VISIBLE);
        filterCB.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        titleDeleteBtn.setVisibility(View.GONE);

        // The boxes are preset from the confirmed filter each time the panel opens, so changes
        // made before a cancel do not carry over.
        filterPicShotCB.setCheckNoEvent(dataFilter.getDataTypes().contains(1));
        filterPicAlarmCB.setCheckNoEvent(dataFilter.getDataTypes().contains(3));
        filterVideoShotCB.setCheckNoEvent(dataFilter.getDataTypes().contains(2));
        filterVideoCloudCB.setCheckNoEvent(dataFilter.getDataTypes().contains(4));
    }

    /**
     * Delete header: all navigation and filter controls are hidden so that only edit actions
     * remain; the title then comes from onSelectedCountChange.
     */
    private void showDeleteView() {
        calendarLineView.setVisibility(View.GONE);
        lastMonthBtn.setVisibility(View.GONE);
        nextMonthBtn.setVisibility(View.GONE);
        filterCB.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        titleDeleteBtn.setVisibility(View.VISIBLE);
    }


    /**
     * Leaves edit mode without deleting anything.
     */
    @OnClick(R.id.media_list_edit_cancel_btn)
    void onClickEditCancel(View view) {
        mediaDataAdapter.setEditMode(false);
    }

    /**
     * Marks every row as selected; deletion still waits for the title delete button and its
     * confirm dialog.
     */
    @OnClick(R.id.media_list_edit_select_all_btn)
    void onClickEditSelectAll(View view) {
        mediaDataAdapter.setSelectAll(true);
    }


    /**
     * Asks the store which days of monthFilterStr have media and hands them to the calendar newest
     * first. It keeps the current day selected when that day is still active, and otherwise lets
     * the calendar pick one.
     */
    private void queryActiveDays() {
        Llog.info("查询哪些天有数据.");
        if (!TextUtils.isEmpty(monthFilterStr)) {
            String[] activeDateStrs = MediaDataManager.queryDateInfo(monthFilterStr);
            Llog.info("查询哪些天有数据：" + Arrays.toString(activeDateStrs));
            List<String> activeDays = Arrays.asList(activeDateStrs);
            // The comparator returns -1 whenever o1 sorts after o2, so same-format day strings end
            // up descending: day 12 comes before day 3.
            Collections.sort(activeDays, new Comparator<String>() {  //对日期集合进行降序排序
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2) > 0 ? -1 : 1;
                }
            });
            // Auto-select is requested unless a day is already chosen and still has data. For
            // example, after the last item of the chosen day is deleted, that day drops out of
            // activeDays and a new day is selected.
            boolean isNeedAutoSelect = true;
            if (!TextUtils.isEmpty(dataFilter.getDateStr()) && activeDays.contains(dataFilter.getDateStr())) {
                isNeedAutoSelect = false;
            }
            calendarLineView.setActiveDates(activeDays, isNeedAutoSelect);
        }
    }

    /**
     * Rebuilds the visible list for the chosen day and types. The query runs on the calling
     * thread, and the refresh spinner is stopped on every path.
     */
    private void loadMediaDataFromDB() {
        // With no day chosen (before the first selection, or just after a month change) nothing is
        // queried.
        if (TextUtils.isEmpty(dataFilter.getDateStr())) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        Llog.im("准备查询媒体数据,  isQuerying: " + isQuerying);
        // isQuerying is set and cleared inside this same call, so it only turns away a call that
        // re-enters while the query is running.
        if (isQuerying) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            isQuerying = true;
            List<MediaData> mediaDataListQuery = MediaDataManager.queryMediaData(dataFilter);
            Llog.im("查询到的媒体数据数量 : " + mediaDataListQuery.size());
            // When the query comes back empty, the tip is shown and the rows are cleared.
            if (ValidatorUtil.isEmpty(mediaDataListQuery)) {
                albumDefaultTipLayout.setVisibility(View.VISIBLE);
                mediaDataAdapter.setDataSource(null);
            } else {
                albumDefaultTipLayout.setVisibility(View.GONE);
                // The shared list is refilled in place, so the adapter receives the same list
                // instance each time.
                mediaDataList.clear();
                mediaDataList.addAll(mediaDataListQuery);
                mediaDataAdapter.setDataSource(mediaDataList);
            }
            swipeRefreshLayout.setRefreshing(false);
            isQuerying = false;
        }
    }

    /**
     * Each return to the screen restarts both downloads and also shows whatever is already stored
     * at once, without waiting for the network.
     */
    @Override
    public void onResume() {
        super.onResume();
        Llog.waring("onResume");
        requestCloudVideo(null, null);
        requestFaceAlarmInfo();
        // Active days are refreshed before the list, so the calendar's selection is settled before
        // the rows are loaded.
        queryActiveDays();
        loadMediaDataFromDB();
    }

    /**
     * Builds a drop-down list of devices below the given anchor. With FILTER_DEVICE, a list whose
     * single entry is the "show all" item shows a toast and no window, and an empty list shows the
     * window without a click handler.
     */
    @Deprecated
    private void showFilterPopWindow(View view, int filter) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.media_album_filter_list_drop_window, null);
        filterListView = (ListView) contentView.findViewById(R.id.album_type_filter_list_view);
        boolean isShowFilterWin = true;
        switch (filter) {
            case FILTER_DEVICE:
                if (deviceList.size() == 1 && deviceList.get(0).getDevice_name().equals(getString(R.string.media_file_filter_device_show_all))) {
                    Llog.waring("没有设备可选择");
                    TipToast.show(getActivity(), getString(R.string.media_file_filter_tip_no_device_to_use));
                    isShowFilterWin = false;
                } else if (deviceList.size() != 0) {
                    Llog.debug("==有设备可选择");
                    filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking an entry reloads the list with the current filter and closes
                            // the window.
                            loadMediaDataFromDB(); //设备有更新了,重新加载数据
                            filterPopWin.dismiss();
                        }
                    });
                }
                break;
            default:
                break;
        }

        if (isShowFilterWin) {
            int displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            int halfDisplayHeight = displayHeight / 2;
            // Focusable window of full width and content height; touches outside it dismiss it.
            filterPopWin = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true); // 创建PopupWindow对象
            filterPopWin.setTouchable(true);
            // 设置点击窗口外边窗口消失
            filterPopWin.setOutsideTouchable(true);
            filterPopWin.update();
            filterPopWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white));

            filterPopWin.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            // Shown under the anchor, 15 px lower.
            filterPopWin.showAsDropDown(view, 0, 15);
        }

    }

    /**
     * Has two modes chosen by its arguments: when both are null it lists and downloads cloud video
     * covers for the chosen day, and otherwise it downloads the one clicked record's video and
     * reports the local path to the listener. Both modes start from the same server request for
     * the user's devices' OSS settings.
     */
    public void requestCloudVideo(final MediaData mediaData, final DownAliyunTsVideo listerner) {
        UURequest uuRequest = new UURequest();
        OssRequestBean ossRequestBean = new OssRequestBean();
        // Status 4 is sent together with the ids of the user's cached devices.
        ossRequestBean.setStatus(4);
        List<String> deviceIdList = getDeviceIdList();
        ossRequestBean.setDvIdList(deviceIdList);
        uuRequest.setObj(ossRequestBean);
        Llog.info("1-1 获取服务器的阿里云地址:" + uuRequest.toString());
        UUService.getInstance().createService(IDeviceRestful.class)
                .OssUploadImage(uuRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UUResponse<Map<String, OssDeviceBean>>>() {
                               @Override
                               public void onCompleted() {
                                   Llog.info("1-2  获取视频列表完成：");
                               }

                               @Override
                               public void onError(Throwable e) {
                                   Llog.info("1-2  获取服务器的阿里云地址失败：" + e.toString());
                               }

                               @Override
                               public void onNext(UUResponse<Map<String, OssDeviceBean>> faceAddPersonBeanUUResponse) {
                                   // A non-zero error code, or a failed request (which is only
                                   // logged), ends both modes with no further action.
                                   if (faceAddPersonBeanUUResponse.getErrorCode() == 0) {
                                       Map<String, OssDeviceBean> deviceBeanMap = faceAddPersonBeanUUResponse.getObj();
                                       List<OssDeviceBean> deviceBeans = new ArrayList<>();
                                       for (String deviceId : deviceBeanMap.keySet()) {
                                           OssDeviceBean deviceValue = deviceBeanMap.get(deviceId);
                                           // The map key is the device id, so it is copied into
                                           // each bean; only beans whose switch is on go forward.
                                           deviceValue.setDiviceId(deviceId);
                                           if (deviceValue.isSwitch()) {
                                               deviceBeans.add(deviceValue);
                                           }
                                       }
                                       // Both arguments null means the refresh mode. A call with
                                       // any non-null argument goes to the single-record download,
                                       // which reads mediaData.
                                       if (mediaData == null && listerner == null) {
                                           getOssVideoList(deviceBeans);
                                       } else {
                                           downAliyunTsVideo(mediaData, listerner, deviceBeans);
                                       }
                                   }
                               }
                           }
                );

    }

    private List<String> getDeviceIdList() {
        List<String> list = new ArrayList<>();
        // The camera list comes from the cached server response stored per user and is parsed with
        // Gson. Without a cached list (before the device list has loaded) no device is asked about.
        String userId = AppCache.getInstance().getUser().getUser_id();
        String localListStr = SharedPrefUtil.getCameraList(userId);
        Llog.debug("jdoe localListStr" + localListStr);
        UUResponse<RowsObjBean<ViewDeviceJson>> localResponse =
                new Gson().<UUResponse<RowsObjBean<ViewDeviceJson>>>fromJson(localListStr,
                        new TypeToken<UUResponse<RowsObjBean<ViewDeviceJson>>>() {
                        }.getType());
        // Gson returns null when no device list has been stored, and then the request is sent with
        // an empty id list.
        if (localResponse == null || localResponse.getObj() == null) {
            return list;
        }
        Llog.debug("jdoe localResponse" + localResponse.toString());
        // Each row's device id is added in cached order; a null or empty rows list leaves the
        // result empty.
        List<ViewDeviceJson> deviceList = localResponse.getObj().getRows();
        Llog.debug("jdoe deviceList" + deviceList);
        if (deviceList != null && !deviceList.isEmpty()) {
            for (ViewDeviceJson deviceJson : deviceList) {
                list.add(deviceJson.getDevice_id());
            }
        }
        Llog.debug("jdoe list" + list.toString());
        return list;
    }

    /**
     * Matches the cached devices against the switched-on OSS beans and starts one folder listing
     * per match, using that bean's endpoint and bucket. Map keys are unique, so each device
     * matches at most one bean. Any failure while reading the cache stops the matching, and the
     * devices found so far keep their listings.
     */
    private void getOssVideoList(List<OssDeviceBean> deviceBeans) {//获取所有开启的设备
        List<ViewDeviceJson> devices = new ArrayList<>();
        try {
            String userId = AppCache.getInstance().getUser().getUser_id();
            String localListStr = SharedPrefUtil.getCameraList(userId);
            UUResponse<RowsObjBean<ViewDeviceJson>> localResponse =
                    new Gson().<UUResponse<RowsObjBean<ViewDeviceJson>>>fromJson(localListStr,
                            new TypeToken<UUResponse<RowsObjBean<ViewDeviceJson>>>() {
                            }.getType());
            List<ViewDeviceJson> deviceList = localResponse.getObj().getRows();
            if (deviceList != null && !deviceList.isEmpty()) {
                for (ViewDeviceJson deviceJson : deviceList) {
                    for (OssDeviceBean deviceBean : deviceBeans) {
                        if (deviceJson.getDevice_id().equals(deviceBean.getDiviceId())) {
                            devices.add(deviceJson);
                            String bucketName = deviceBean.getBucketName();
                            String endPoint = deviceBean.getEndPoint();
                            // Listing and cover downloads run asynchronously; the list is reloaded
                            // later, as each cover completes.
                            getOneDeviceVideoList(endPoint, bucketName, deviceJson);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no enabled device the list is reloaded right away from the store, since no download
        // will trigger a reload.
        if (devices.isEmpty()) {
            loadMediaDataFromDB();
        } else {
            Llog.info("所有在线的设备:" + devices.toString());
        }
    }

    /**
     * On an io thread, lists the recording folders under the device id for the chosen day (passing
     * 1000 to listFoldersSync), turns them into signed objects and sorts them newest first. On the
     * main thread it then downloads each cover, and each completed cover saves a cloud video
     * record and reloads the list.
     */
    private void getOneDeviceVideoList(final String endPoint,
                                       final String bucketName, final ViewDeviceJson viewDeviceJson) {
        Observable.create(new Observable.OnSubscribe<List<AliyunTsObj>>() {
            @Override
            public void call(Subscriber<? super List<AliyunTsObj>> subscriber) {
                List<AliyunTsObj> yunVideoLists = new ArrayList<>();
                try {
                    String deviceId = viewDeviceJson.getDevice_id();//主摄id oss规则使用
                    String stringUTC = dataFilter.getDateStr();
                    Llog.info("deviceId=" + deviceId + "   stringUTC:" + stringUTC);
                    AliyunManager aliyunManager = new AliyunManager(endPoint);
                    // The day string is read from dataFilter when the io work runs, so a later day
                    // change affects listings that have not started yet.
                    ListObjectsResult resultTemp = aliyunManager.listFoldersSync(deviceId, stringUTC, bucketName, 1000);
                    asyncListObjects(aliyunManager, resultTemp, yunVideoLists, viewDeviceJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Descending by timestamp: for o1 = 100 and o2 = 200 the result is 100, so the
                // newer object sorts first.
                Collections.sort(yunVideoLists, new Comparator<AliyunTsObj>() {
                    @Override
                    public int compare(final AliyunTsObj o1, final AliyunTsObj o2) {
                        return (int) (o2.getTimestamp() - o1.getTimestamp());
                    }
                });
                Llog.info("查询到云视频的结果: yunVideoLists.size->" + yunVideoLists.size()
                        + "    yunVideoLists->" + yunVideoLists.toString());
                // Emits the list even when listing failed, so cover downloads run on whatever was
                // collected, possibly nothing.
                subscriber.onNext(yunVideoLists);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<List<AliyunTsObj>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(final List<AliyunTsObj> aliyunTsObjs) {
                        // Stored cloud video records (type 4) for the same day, read once before
                        // the downloads start and used below to replace a record for the same
                        // recording.
                        final List<MediaData> allDateTypeMediaData
                                = MediaDataManager.queryMediaData(4, dataFilter.getDateStr());
                        FileDownloadManager.getInstance().downloadTSCorverFiles(aliyunTsObjs,
                                new FileDownloadListener() {
                                    @Override
                                    protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                                    }

                                    @Override
                                    protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                                    }

                                    @Override
                                    protected void completed(BaseDownloadTask baseDownloadTask) {
                                        // The task's tag is cast to the record to store for this
                                        // cover.
                                        MediaData mediaData = (MediaData) baseDownloadTask.getTag();
                                        Llog.im("下载完成ts封面完成：" + mediaData.toString());
                                        // With no stored type-4 records for the day, the new
                                        // record is just saved and the list reloaded.
                                        if (allDateTypeMediaData == null || allDateTypeMediaData.size() == 0) {
                                            MediaDataManager.saveMediaData(mediaData);
                                            loadMediaDataFromDB();
                                        } else {
                                            // A stored record with the same event timestamp and
                                            // device id is removed before the new one is saved.
                                            // Every iteration of this loop saves the record and
                                            // reloads the list.
                                            for (MediaData data : allDateTypeMediaData) {
                                                if (data.getEventTimeStamp() == mediaData.getEventTimeStamp()
                                                        && data.getDeviceID().equals(mediaData.getDeviceID())) {
                                                    MediaDataManager.remove(data);
                                                    MediaDataManager.saveMediaData(mediaData);
                                                    loadMediaDataFromDB();
                                                } else {
                                                    MediaDataManager.saveMediaData(mediaData);
                                                    loadMediaDataFromDB();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                    }

                                    @Override
                                    protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {

                                    }

                                    @Override
                                    protected void warn(BaseDownloadTask baseDownloadTask) {

                                    }
                                });
                    }
                }
        );
    }

    /**
     * Turns each common prefix (one recording folder) into an AliyunTsObj. The video key is the
     * folder plus "kw0.ts" and the cover key is the folder plus "kwcover.jpg", and both URLs are
     * presigned for 30 * 60 = 1800 seconds. Any exception stops the loop, so objects added before
     * it are kept and the rest are skipped.
     */
    private void asyncListObjects(AliyunManager aliyunManager,
                                  ListObjectsResult resultTemp,
                                  List<AliyunTsObj> yunVideoLists, ViewDeviceJson deviceJson) {
        try {
            for (String commonPrefix : resultTemp.getCommonPrefixes()) {
                String tsObjKey = commonPrefix + "kw0" + ".ts";
                String coverObjKey = commonPrefix + "kwcover" + ".jpg";
                String tsUrl = aliyunManager.getOss().presignConstrainedObjectURL(
                        resultTemp.getBucketName(), tsObjKey, 30 * 60);
                String coverUrl = aliyunManager.getOss().presignConstrainedObjectURL(
                        resultTemp.getBucketName(), coverObjKey, 30 * 60);
                // the last path segment of the folder is the recording's timestamp
                String[] temps = commonPrefix.split("/");
                // String.split drops trailing empty strings, so a prefix such as "a/b/12345/"
                // still yields 12345 as its last element. A segment that is not a number throws
                // and stops the loop.
                long timestamp = Long.valueOf(temps[temps.length - 1]);
                AliyunTsObj aliyunTsObj = new AliyunTsObj();
                aliyunTsObj.setTsObjKey(tsObjKey);
                aliyunTsObj.setCoverObjKey(coverObjKey);
                aliyunTsObj.setTsUrl(tsUrl);
                aliyunTsObj.setCoverUrl(coverUrl);
                aliyunTsObj.setBucketName(resultTemp.getBucketName());
                aliyunTsObj.setTimestamp(timestamp);
                aliyunTsObj.setViewDeviceJson(deviceJson);
                yunVideoLists.add(aliyunTsObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the OSS bean for the record's device and works out a local file name: the video
     * directory, then "CLOUD_VID_", then the event time in UTC as "yyyy-MM-dd_HH-mm-ss_", then the
     * device id and ".ts". A record whose video path is not yet that local name is downloaded
     * there, and one whose path already equals it is removed from the store.
     */
    public void downAliyunTsVideo(final MediaData mediaData,
                                  final DownAliyunTsVideo listerner, List<OssDeviceBean> deviceBeans) {
        for (OssDeviceBean deviceBean : deviceBeans) {
            if (mediaData.getDeviceID().equals(deviceBean.getDiviceId())) {
                AliyunManager aliyunManager = new AliyunManager(deviceBean.getEndPoint());
                String videoPath = mediaData.getVideoPath();
                final String videoTsFilePath = AppCache.getInstance().getVideoPath()
                        + File.separator + "CLOUD_VID_"
                        + DateUtil.mills2StringUTC(mediaData.getEventTimeStamp(), "yyyy-MM-dd_HH-mm-ss_")
                        + mediaData.getDeviceID() + ".ts";
                Llog.info("下载当前点击的Item阿里云视频videoPath:->" + videoPath + "  videoTsFilePath->" + videoTsFilePath);
                // Here videoPath is read as "bucket/key": the bucket is everything before the
                // character that precedes the first occurrence of the device id, and the key
                // starts at the device id. For "bucketA/dev1/x/kw0.ts" with device "dev1", the
                // index is 8, the bucket is "bucketA" and the key is "dev1/x/kw0.ts". A null
                // videoPath matches neither branch.
                if (videoPath != null && !videoPath.equals(videoTsFilePath)) {
                    int bucketNameIndex = videoPath.indexOf(mediaData.getDeviceID());
                    String bucketName = videoPath.substring(0, bucketNameIndex - 1);
                    String tsObjectKey = videoPath.substring(bucketNameIndex);
                    String tsUrl = null;
                    try {
                        tsUrl = aliyunManager.getOss()
                                .presignConstrainedObjectURL(bucketName, tsObjectKey, 30 * 60);
                    } catch (ClientException e) {
                        e.printStackTrace();
                    }
                    FileDownloadManager.getInstance().downloadSingleFile(tsUrl, videoTsFilePath,
                            new FileDownloadManager.MyFileDownloadListener() {
                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    super.error(task, e);
                                    Llog.debug("下载文件失败，" + task.getPath());
                                }

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int
                                        totalBytes) {
                                    super.progress(task, soFarBytes, totalBytes);
                                    Llog.im("下载文件进度：" + soFarBytes + "/" + totalBytes);
                                }

                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    super.completed(task);
                                    Llog.debug("下载文件成功：" + task.getFilename());
                                    // The caller receives the local .ts path only after the
                                    // download has completed.
                                    listerner.downSuccess(videoTsFilePath);
                                }
                            });
                } else if (videoTsFilePath.equals(videoPath)) {
                    // The record's path already equals the local file name, so the record is
                    // dropped from the store and the list rebuilt without it.
                    Llog.info("下载当前点击的Item阿里云视频: " + "已经下载过了,但是文件却不存在,被用户手动删除了");
                    MediaDataManager.remove(mediaData);//删除旧的数据
                    loadMediaDataFromDB();
                }

            }
        }
    }


    /**
     * Callback for the single-record cloud video download; downSuccess receives the local .ts file
     * path.
     */
    interface DownAliyunTsVideo {
        void downSuccess(String videoTsFilePath);
    }


    /**
     * Fetches alarm pictures from the server, replaces each picture URL with a presigned 30-minute
     * URL, tags each as type 3 and downloads them all. Each completed download saves its record
     * and reloads the list. Both the completion and the error paths stop the refresh spinner.
     */
    private void requestFaceAlarmInfo() {
        // The request carries no fields set here.
        UURequest uuRequest = new UURequest();

        Llog.info("请求人脸报警信息" + uuRequest.toString());
        UUService.getInstance().createService(IDeviceRestful.class)
                .getFaceAlarmInfo(uuRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<List<AlarmInfoRest>>>() {
                    @Override
                    public void onCompleted() {
                        Llog.info("完成");
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Llog.info("异常：" + e.toString());
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(UUResponse<List<AlarmInfoRest>> response) {
                        Llog.info("人脸报警信息返回：" + response);
                        List<AlarmInfoRest> faceAlarmInfos = response.getObj();
                        Llog.info("人脸报警信息返回：" + faceAlarmInfos);
                        //1检查结果，错误退出
                        if (response.getErrorCode() == 0 && faceAlarmInfos != null && faceAlarmInfos.size() > 0) {
                            // Endpoint and object key are both derived from the returned URL, with
                            // "kw-picture" as the bucket name.
                            for (AlarmInfoRest alarmInfoRest : faceAlarmInfos) {
                                String imgUrl = alarmInfoRest.getImgUrl();
                                Llog.im("人脸报警信息->imgUrl : " + imgUrl);
                                String endPoint = AliyunManager.getEndPoint(imgUrl, "kw-picture");
                                Llog.im("人脸报警信息-> endPoint: " + endPoint);
                                AliyunManager aliyunManager = new AliyunManager(endPoint);
                                String objKey = AliyunManager.getObjKeyFromImgUrl(imgUrl, "kw-picture");
                                Llog.im("人脸报警信息-> objKey: " + objKey);
                                try {
                                    String url = aliyunManager.getOss()
                                            .presignConstrainedObjectURL("kw-picture", objKey, 30 * 60);
                                    Llog.im("人脸报警信息-> url : " + url);
                                    // If signing throws, the entry keeps the URL the server
                                    // returned.
                                    alarmInfoRest.setImgUrl(url);
                                } catch (ClientException e) {
                                    e.printStackTrace();
                                }
                                // Type 3 is the alarm-picture code that the filter panel's alarm
                                // box selects.
                                alarmInfoRest.setDataType(3);
                            }
                            // Downloads run with no handling of progress, pause, warning or error;
                            // only completion saves and reloads.
                            FileDownloadManager.getInstance().downloadFiles(faceAlarmInfos, new FileDownloadListener() {

                                @Override
                                protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void completed(BaseDownloadTask baseDownloadTask) {
                                    // The task tag is cast to the record to store, and each
                                    // completion triggers a separate reload.
                                    MediaData mediaData = (MediaData) baseDownloadTask.getTag();
                                    Llog.info("下载完成：" + mediaData.toString());
                                    MediaDataManager.saveMediaData(mediaData);
                                    loadMediaDataFromDB();
                                }

                                @Override
                                protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                                }

                                @Override
                                protected void warn(BaseDownloadTask baseDownloadTask) {
                                }
                            });
                        } else {
                            Llog.info("没有人脸报警信息");
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Llog.info(TAG + ":" + resultCode);
        // The result code alone picks the branch. The photo screen's code returns deleted media and
        // the video screen's code returns deleted videos, and either one needs data to be non-null.
        switch (resultCode) {
            case MyConstant.MediaFragmentConstant.MEDIAPHOTOSHOWACTIVITY_TO_MEDIAFRAGMENT_REPOSECODE:
                List<MediaData> deleteMediaDataList = (List<MediaData>) data.getSerializableExtra("deleteMediaDataList");
                Llog.info(TAG + ":" + deleteMediaDataList.toString());
                // The returned records are removed from the adapter, then the active days and the
                // list are refreshed, because the day may now be empty.
                mediaDataAdapter.removeSelectedData(deleteMediaDataList);
                queryActiveDays();
                loadMediaDataFromDB();
                break;
            // Same handling as the photo branch, except the list is read from the
            // "deleteVideoMediaDataList" extra.
            case MyConstant.MediaFragmentConstant.MEDIAVIDEOPLAYACTIVITY_TO_MEDIAFRAGMENT_REPOSECODE:
                List<MediaData> deleteVideoMediaDataList = (List<MediaData>) data.getSerializableExtra("deleteVideoMediaDataList");
                Llog.i("返回的视频信息:" + deleteVideoMediaDataList);
                mediaDataAdapter.removeSelectedData(deleteVideoMediaDataList);
                queryActiveDays();
                loadMediaDataFromDB();
                break;
            default:
                break;
        }
    }
}

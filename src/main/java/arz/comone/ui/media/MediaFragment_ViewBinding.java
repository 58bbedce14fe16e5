/*
 * Connects MediaFragment's view fields and handlers to the views of a layout, in ButterKnife's
 * generated binding style. The constructor finds each required view by id and stores it on the
 * target. For the clickable views it installs a DebouncingOnClickListener, or a checked-change
 * listener for the filter checkbox, that forwards to the matching fragment method, and it keeps
 * its own reference to each view it wires. unbind nulls the fragment's fields, detaches every
 * listener through those kept references, then calls the base class; a second call throws.
 */
package arz.comone.ui.media;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import arz.comone.base.BaseFragment_ViewBinding;
import arz.comone.widget.CheckBoxPro;
import arz.comone.widget.calender_line.CalendarLineView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class MediaFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * The fragment being bound; unbind sets this to null, which is how it detects a repeated call.
     */
    private MediaFragment target;

    /**
     * References to each view that was given a listener, so unbind can remove the listeners after
     * the fragment's fields are nulled. The confirm, cancel and edit buttons have no fragment
     * field and are reachable only here.
     */
    private View lastMonthBtnView;
    private View nextMonthBtnView;
    private View titleDeleteBtnView;
    private View filterCBView;
    private View filterConfirmBtnView;
    private View filterCancelBtnView;
    private View editCancelBtnView;
    private View editSelectAllBtnView;

    @UiThread
    public MediaFragment_ViewBinding(final MediaFragment target, View source) {
        // The base class binds first, with the same target and root view.
        super(target, source);

        this.target = target;

        // findRequiredView throws when the id is not found under source, naming the field in its
        // message, so a layout missing any of these views fails at bind time instead of later.
        target.calendarLineView = Utils.findRequiredViewAsType(source, R.id.media_list_date_calendar_view, "field 'calendarLineView'", CalendarLineView.class);
        target.editLayout = Utils.findRequiredView(source, R.id.media_list_edit_layout, "field 'editLayout'");
        target.filterLayout = Utils.findRequiredView(source, R.id.media_list_filter_layout, "field 'filterLayout'");

        View view;
        view = Utils.findRequiredView(source, R.id.media_list_title_last_month_btn, "field 'lastMonthBtn' and method 'lastMonth'");
        target.lastMonthBtn = view;
        lastMonthBtnView = view;
        // DebouncingOnClickListener ignores a click that arrives before handling of the previous
        // one has been posted back, so rapid taps do not run lastMonth twice; the same holds for
        // each click binding below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lastMonth(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.media_list_title_next_month_btn, "field 'nextMonthBtn' and method 'nextMonth'");
        target.nextMonthBtn = view;
        nextMonthBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextMonth(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.media_list_title_delete_btn, "field 'titleDeleteBtn' and method 'titleDelete'");
        target.titleDeleteBtn = view;
        titleDeleteBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.titleDelete(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.media_list_title_filter_cb, "field 'filterCB' and method 'filterChanged'");
        // castView checks that the found view is a CheckBoxPro and throws otherwise; the next line
        // then casts it to CompoundButton to attach the checked-change listener.
        target.filterCB = Utils.castView(view, R.id.media_list_title_filter_cb, "field 'filterCB'", CheckBoxPro.class);
        filterCBView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // Only the new checked state reaches the fragment; the button argument is dropped.
                target.filterChanged(p1);
            }
        });

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.media_list_swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mediaRecyclerView = Utils.findRequiredViewAsType(source, R.id.media_data_recycler_view, "field 'mediaRecyclerView'", RecyclerView.class);
        // This layout and the four filter checkboxes below are only looked up, with no listener,
        // so unbind just nulls them.
        target.albumDefaultTipLayout = Utils.findRequiredView(source, R.id.album__default_tip_layout, "field 'albumDefaultTipLayout'");
        target.filterPicShotCB = Utils.findRequiredViewAsType(source, R.id.media_list_filter_pic_shot_cb, "field 'filterPicShotCB'", CheckBoxPro.class);
        target.filterPicAlarmCB = Utils.findRequiredViewAsType(source, R.id.media_list_filter_pic_alarm_cb, "field 'filterPicAlarmCB'", CheckBoxPro.class);
        target.filterVideoShotCB = Utils.findRequiredViewAsType(source, R.id.media_list_filter_video_shot_cb, "field 'filterVideoShotCB'", CheckBoxPro.class);
        target.filterVideoCloudCB = Utils.findRequiredViewAsType(source, R.id.media_list_filter_video_cloud_cb, "field 'filterVideoCloudCB'", CheckBoxPro.class);

        // Bound only for its click handler, so the view is held here and not on the fragment.
        view = Utils.findRequiredView(source, R.id.media_list_filter_confirm_btn, "method 'filterConfirm'");
        filterConfirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.filterConfirm(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.media_list_filter_cancel_btn, "method 'filterCancel'");
        filterCancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.filterCancel(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.media_list_edit_cancel_btn, "method 'onClickEditCancel'");
        editCancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEditCancel(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.media_list_edit_select_all_btn, "method 'onClickEditSelectAll'");
        editSelectAllBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEditSelectAll(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MediaFragment target = this.target;
        // A repeated unbind fails here because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.calendarLineView = null;
        target.editLayout = null;
        target.filterLayout = null;
        target.lastMonthBtn = null;
        target.nextMonthBtn = null;
        target.titleDeleteBtn = null;
        target.filterCB = null;
        target.swipeRefreshLayout = null;
        target.mediaRecyclerView = null;
        target.albumDefaultTipLayout = null;
        target.filterPicShotCB = null;
        target.filterPicAlarmCB = null;
        target.filterVideoShotCB = null;
        target.filterVideoCloudCB = null;

        // Removing each listener drops its reference to the fragment, so a view that outlives this
        // binding neither keeps the fragment alive nor calls into it.
        lastMonthBtnView.setOnClickListener(null);
        lastMonthBtnView = null;
        nextMonthBtnView.setOnClickListener(null);
        nextMonthBtnView = null;
        titleDeleteBtnView.setOnClickListener(null);
        titleDeleteBtnView = null;
        ((CompoundButton) filterCBView).setOnCheckedChangeListener(null);
        filterCBView = null;
        filterConfirmBtnView.setOnClickListener(null);
        filterConfirmBtnView = null;
        filterCancelBtnView.setOnClickListener(null);
        filterCancelBtnView = null;
        editCancelBtnView.setOnClickListener(null);
        editCancelBtnView = null;
        editSelectAllBtnView.setOnClickListener(null);
        editSelectAllBtnView = null;

        // The base unbind runs last, after this class has cleared its own fields and listeners.
        super.unbind();
    }
}

/*
 * Connects LivePlay2Activity's layout to its fields and click handlers using ButterKnife helpers.
 * The constructor looks up each required view by id, casts it where a typed field needs it, and
 * stores it on the activity. Five views also get debounced click listeners that call activity
 * methods. Those five views are kept here so unbind can detach them. unbind clears every field and
 * listener set here, then lets the base class clear its own, and may run only once per binding.
 */
package arz.comone.ui.play;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity_ViewBinding;
import arz.comone.widget.CheckBoxPro;
import arz.comone.widget.CircleProgress;
import arz.comone.widget.CircleSteeringView;
import arz.comone.widget.DefinitionView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

import me.relex.circleindicator.CircleIndicator;

public class LivePlay2Activity_ViewBinding extends BaseCompatActivity_ViewBinding {
    /**
     * Doubles as the bound flag: unbind sets it to null, and a second unbind then throws.
     */
    private LivePlay2Activity target;

    /**
     * Each of these five views carries a listener that refers to the activity, and each is kept
     * only so unbind can remove that listener.
     */
    private View definitionTvView;
    private View loadFailedRetryBtnView;
    private View definitionFullBtnView;
    private View quitFullScreenBtnView;
    private View networkCloseView;

    @UiThread
    public LivePlay2Activity_ViewBinding(LivePlay2Activity target) {
        // Uses the window's decor view as the search root, so the activity's layout must already
        // be set or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LivePlay2Activity_ViewBinding(final LivePlay2Activity target, View source) {
        // The base class binds its own fields first, before this class fills in the activity's
        // fields.
        super(target, source);
        this.target = target;

        // findRequiredView throws if the id is absent from the layout; the quoted text only names
        // the field in that error message.
        target.include_network_3G4G = Utils.findRequiredView(source, R.id.include_live_play_3g4g, "field 'include_network_3G4G'");
        target.actionBarViewPager = Utils.findRequiredViewAsType(source, R.id.live_play_bottom_viewpager, "field 'actionBarViewPager'", ViewPager.class);
        target.actionBarIndicator = Utils.findRequiredViewAsType(source, R.id.live_play_bottom_indicator, "field 'actionBarIndicator'", CircleIndicator.class);
        // For views that are both a field and a click target, the view is fetched once as a plain
        // View, then cast and stored, and the same reference receives the listener.
        View view = Utils.findRequiredView(source, R.id.live_play_definition_tv, "field 'definitionTV' and method 'showDefinitionView'");
        target.definitionTV = Utils.castView(view, R.id.live_play_definition_tv, "field 'definitionTV'", TextView.class);
        definitionTvView = view;
        // The debouncing listener ignores further clicks that arrive right after one is handled,
        // so a double tap calls showDefinitionView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDefinitionView();
            }
        });
        target.containerRLayout = Utils.findRequiredViewAsType(source, R.id.live_play_container_r_layout, "field 'containerRLayout'", RelativeLayout.class);
        // The typed lookup fails if the view under this id is not a TextView, so changing the
        // layout's view type requires changing this class too.
        target.loadingTipTextView = Utils.findRequiredViewAsType(source, R.id.live_play_loading_l_layout, "field 'loadingTipTextView'", TextView.class);
        target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.live_play_loading_circle_progress, "field 'loadingProgress'", CircleProgress.class);
        target.loadingPreviewIV = Utils.findRequiredViewAsType(source, R.id.live_play_loading_preview_iv, "field 'loadingPreviewIV'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.live_play_load_failed_reconnect_btn, "field 'loadFailedRetryBtn' and method 'loadFailedReconnect'");
        target.loadFailedRetryBtn = Utils.castView(view, R.id.live_play_load_failed_reconnect_btn, "field 'loadFailedRetryBtn'", ImageView.class);
        loadFailedRetryBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loadFailedReconnect();
            }
        });
        target.loadFailedTipTV = Utils.findRequiredViewAsType(source, R.id.live_play_load_failed_tip_tv, "field 'loadFailedTipTV'", TextView.class);
        target.recordFullCB = Utils.findRequiredViewAsType(source, R.id.real_play_normal_full_screen_record_cb, "field 'recordFullCB'", CheckBoxPro.class);
        target.voiceFullCB = Utils.findRequiredViewAsType(source, R.id.real_play_voice_full_screen_check_box, "field 'voiceFullCB'", CheckBoxPro.class);
        target.flowTV = Utils.findRequiredViewAsType(source, R.id.live_play_flow_tv, "field 'flowTV'", TextView.class);
        target.screenShotFullBtn = Utils.findRequiredViewAsType(source, R.id.real_play_normal_full_screen_shot_btn, "field 'screenShotFullBtn'", CheckBox.class);
        target.talkFullBtn = Utils.findRequiredViewAsType(source, R.id.real_play_normal_full_screen_talk_btn, "field 'talkFullBtn'", Button.class);
        // The full-screen quality button calls fullScreenMode, while the quality text above calls
        // showDefinitionView.
        view = Utils.findRequiredView(source, R.id.real_play_fullsc_stream_mode_tv, "field 'definitionFullBtn' and method 'fullScreenMode'");
        target.definitionFullBtn = Utils.castView(view, R.id.real_play_fullsc_stream_mode_tv, "field 'definitionFullBtn'", TextView.class);
        definitionFullBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fullScreenMode();
            }
        });
        // Bound as a plain View because only visibility or layout calls are needed on it.
        target.fullScreenBorder = Utils.findRequiredView(source, R.id.live_play_full_screen_border_layout, "field 'fullScreenBorder'");
        view = Utils.findRequiredView(source, R.id.real_play_normal_full_screen_title_back_btn, "field 'quitFullScreenBtn' and method 'backTofullScreen'");
        target.quitFullScreenBtn = Utils.castView(view, R.id.real_play_normal_full_screen_title_back_btn, "field 'quitFullScreenBtn'", ImageButton.class);
        quitFullScreenBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backTofullScreen();
            }
        });
        target.fullTitleNameTV = Utils.findRequiredViewAsType(source, R.id.real_play_normal_full_screen_title, "field 'fullTitleNameTV'", TextView.class);
        target.fullFlowTV = Utils.findRequiredViewAsType(source, R.id.real_play_normal_full_screen_speed_tv, "field 'fullFlowTV'", TextView.class);
        target.fsrrockerView = Utils.findRequiredViewAsType(source, R.id.real_play_normal_full_screen_circle_steer, "field 'fsrrockerView'", CircleSteeringView.class);
        target.definitionView = Utils.findRequiredViewAsType(source, R.id.live_play_smart_toolbar_l_layout, "field 'definitionView'", DefinitionView.class);
        // This view is bound only to a method, with no activity field, so networkCloseView is its
        // sole reference here.
        view = Utils.findRequiredView(source, R.id.iv_liveplay_lose_symbol, "method 'network_3g4g_close'");
        networkCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.network_3g4g_close();
            }
        });
    }

    @Override
    public void unbind() {
        // The binding is copied locally because the field is cleared next, yet the activity's
        // fields still have to be nulled through it.
        LivePlay2Activity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these fields lets the activity drop its references to the view tree.
        target.include_network_3G4G = null;
        target.actionBarViewPager = null;
        target.actionBarIndicator = null;
        target.definitionTV = null;
        target.containerRLayout = null;
        target.loadingTipTextView = null;
        target.loadingProgress = null;
        target.loadingPreviewIV = null;
        target.loadFailedRetryBtn = null;
        target.loadFailedTipTV = null;
        target.recordFullCB = null;
        target.voiceFullCB = null;
        target.flowTV = null;
        target.screenShotFullBtn = null;
        target.talkFullBtn = null;
        target.definitionFullBtn = null;
        target.fullScreenBorder = null;
        target.quitFullScreenBtn = null;
        target.fullTitleNameTV = null;
        target.fullFlowTV = null;
        target.fsrrockerView = null;
        target.definitionView = null;

        // Removing the listeners breaks the view-to-activity link that the anonymous listeners
        // hold through target.
        definitionTvView.setOnClickListener(null);
        definitionTvView = null;
        loadFailedRetryBtnView.setOnClickListener(null);
        loadFailedRetryBtnView = null;
        definitionFullBtnView.setOnClickListener(null);
        definitionFullBtnView = null;
        quitFullScreenBtnView.setOnClickListener(null);
        quitFullScreenBtnView = null;
        networkCloseView.setOnClickListener(null);
        networkCloseView = null;

        // The base class clears its own bindings last, after this subclass's fields are gone.
        super.unbind();
    }
}

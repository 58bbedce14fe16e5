/*
 * Shows one camera's cloud-storage plan and its order history, and lets the user turn the device's
 * cloud recording on or off. The device comes in as the "device" extra, which initRes reads;
 * onCreate then binds the views. Every onResume starts two lookups: a REST call for the order
 * list, run on an IO thread with its result handled on the main thread, and a worker thread that
 * checks whether the device is online and then asks it for its switch state. Device replies come
 * back through two Handlers, each acting on a single command code. The first order in the server
 * list is treated as the current one: it fills the summary header, decides what the replay button
 * does, and is flagged in the adapter.
 */
package arz.comone.ui.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import arz.comone.base.BaseActivtiy;
import arz.comone.beans.CloudOrderBean;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.DeviceCmdConst;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.cloud.aliyun.ReplayCloudActivity;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.utils.DateUtil;
import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CloudDeviceDetailAty extends BaseActivtiy {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CloudOrderListAdapter cloudOrderListAdapter;

    private ViewDeviceJson viewDeviceJson;
    private SwitchButton switchButton;
    private TextView deviceNameTV;

    private ImageView comboIconIV;
    private TextView comboTitleTV;
    private TextView comboSubTitleTV;
    private TextView serverTimeTV;
    private TextView leftDaysTV;
    private TextView buyBtnTV;
    private TextView tipNoOrderTV;


    private View comboTypeView;
    private View tipNoBuyView;
    private CloudOrderBean curUsingCloudOrder;


    /**
     * Stores the device under the key "device", the same key initRes reads. The object must be
     * Serializable, because initRes reads it back with getSerializableExtra.
     */
    public static void jump(Context context, ViewDeviceJson device) {
        Intent intent = new Intent();
        intent.setClass(context, CloudDeviceDetailAty.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.cloud_device_detail_aty);
        activityRes.setName(getString(R.string.cloud_device_detail_aty_title));
        // onClick below handles exactly these two ids.
        activityRes.getButtonIDList().add(R.id.cloud_device_detail_buy_l_layout_btn);
        activityRes.getButtonIDList().add(R.id.cloud_device_detail_go_to_cloud_replay_btn_tv);
        // If the extra is missing, viewDeviceJson is null and the toString call on the next line
        // throws. initViews also reads this field, so initRes must have run before initViews.
        viewDeviceJson = (ViewDeviceJson) getIntent().getSerializableExtra("device");
        Llog.debug("云存储详情界面接收：" + viewDeviceJson.toString());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.transparent);
        initViews();
    }


    private void initViews() {
        deviceNameTV = (TextView) findViewById(R.id.cloud_device_detail_device_name_tv);
        // The format string gets one argument, the device name.
        String subTitle = String.format(getString(R.string.cloud_device_detail_sub_title), this.viewDeviceJson.getDevice_name());
        deviceNameTV.setText(subTitle);

        switchButton = (SwitchButton) findViewById(R.id.cloud_device_detail_enable_switch);
        // Fires on each user toggle and sends the set command on a new thread. The status reply
        // uses setCheckedNoEvent, which in this SwitchButton library changes the state without
        // calling this listener, so showing the device's state does not send it back as a set
        // command.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Llog.debug("云存储开关切换：" + isChecked);
                setCloudStatus(isChecked);
            }
        });

        comboIconIV = (ImageView) findViewById(R.id.cloud_device_detail_combo_type_icon_iv);
        comboTitleTV = (TextView) findViewById(R.id.cloud_device_detail_combo_title_tv);
        comboSubTitleTV = (TextView) findViewById(R.id.cloud_device_detail_combo_sub_title_tv);
        serverTimeTV = (TextView) findViewById(R.id.cloud_device_detail_server_time_tv);
        leftDaysTV = (TextView) findViewById(R.id.cloud_device_detail_left_days_tv);
        buyBtnTV = (TextView) findViewById(R.id.cloud_device_detail_buy_btn_tv);
        tipNoOrderTV = (TextView) findViewById(R.id.cloud_device_detail_tip_no_bills_tv);

        tipNoBuyView = findViewById(R.id.cloud_device_detail_tip_no_cloud_info_tv);
        comboTypeView = findViewById(R.id.cloud_device_detail_combo_type_l_layout);


        recyclerView = (RecyclerView) findViewById(R.id.cloud_device_detail_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cloudOrderListAdapter = new CloudOrderListAdapter(this);
        recyclerView.setAdapter(cloudOrderListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both lookups run on every resume, not only in onCreate, so the screen picks up new
        // orders and the current switch state after returning from another screen such as the
        // purchase screen.
        getDeviceCloudInfos(this.viewDeviceJson);
        getDeviceCloudStatus();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloud_device_detail_buy_l_layout_btn:
                //跳转至云存储购买界面
                CloudUseCloudCardActivity.jump(this, this.viewDeviceJson);
                break;
            case R.id.cloud_device_detail_go_to_cloud_replay_btn_tv:
                // curUsingCloudOrder is set only when the order fetch returns a non-empty list. It
                // stays null before that reply arrives and after a reply with no orders, and in
                // both cases the user gets the purchase prompt instead of replay.
                if (this.curUsingCloudOrder != null) {
                    //跳转至云存储回看界面
                    ReplayCloudActivity.jump(this, this.viewDeviceJson, this.curUsingCloudOrder);
                } else {
                    tipNoCloudService();
                }
                break;
        }
    }

    /**
     * 弹窗提示，未购买云存储，购买后再查看
     */
    private void tipNoCloudService() {
        CommonDialog.createDialog(this)
                .setTitle(getString(R.string.replay_sdcard_pop_no_cloud_server))
                .setSureText(getString(R.string.replay_sdcard_pop_buy_cloud_right_now))
                .setCancelText(getString(R.string.media_delete_dialog_cancel_btn_txt))
                .showDialog(new CommonDialog.DialogOnClickListener() {
                    @Override
                    public void onSure() {
                        Llog.debug("选择立即购买，前往购买界面");
                        CloudUseCloudCardActivity.jump(CloudDeviceDetailAty.this, CloudDeviceDetailAty.this.viewDeviceJson);
                    }

                    @Override
                    public void onCancel() {
                        Llog.debug("取消购买");
                    }
                });
    }

    //获取设备云存储开关状态
    private void getDeviceCloudStatus() {
        // The online check and the device command run on a new thread, not the main thread. The
        // one view change here is posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //判断设备是否在线,如果在线，获取设备当前状态，更新开关状态，如果不在线，开关设置为不可点击
                boolean isOnline = CameraManager.isOnLine(CloudDeviceDetailAty.this.viewDeviceJson);
                Llog.debug("设备是否在线：" + isOnline);
                if (!isOnline) {
                    //设备不在线,开关设置为不可点击
                    CloudDeviceDetailAty.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CloudDeviceDetailAty.this.switchButton.setEnabled(false);
                        }
                    });
                } else {
                    Llog.debug("开始获取设备云存储开关状态，device:" + CloudDeviceDetailAty.this.viewDeviceJson);
                    //设备当前在线，获取设备当前状态，更新开关状态为设备当前状态
                    CameraManager.getCloudStatus(viewDeviceJson, cloudHandler);
                }
            }
        }).start();
    }

    //设置云存储状态
    private void setCloudStatus(final boolean isEnable) {
        // Each toggle starts its own thread. setCloudSwitchHandler only logs the result, so the
        // switch keeps the user's position whatever the device answers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraManager.setDeviceCloudStatus(viewDeviceJson, isEnable, setCloudSwitchHandler);
            }
        }).start();
    }

    //获取设备对应的云存储信息
    private void getDeviceCloudInfos(ViewDeviceJson viewDeviceJson) {
        UURequest<ViewDeviceJson> uuRequest = new UURequest<ViewDeviceJson>();
        uuRequest.setObj(viewDeviceJson);
        UUService.getInstance()
                .createService(IDeviceRestful.class)
                .getCloudDeviceInfo(uuRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UUResponse<List<CloudOrderBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UUResponse<List<CloudOrderBean>> response) {
                        //刷新订单列表
                        List<CloudOrderBean> cloudOrders = response.getObj();
                        // A null list and an empty list both take the no-order branch below.
                        if (cloudOrders != null && !cloudOrders.isEmpty()) {
                            Llog.info("云存储信息:"+response.toString());
                            cloudOrderListAdapter.updateData(cloudOrders);
                            //刷新最新一笔订单至界面
                            CloudDeviceDetailAty.this.curUsingCloudOrder = cloudOrders.get(0);
                            comboTitleTV.setText(String.format(CloudDeviceDetailAty.this.getString(R.string.cloud_combo_name_format), curUsingCloudOrder.getMeal_type().getStore_type()));
                            comboSubTitleTV.setText(String.format(CloudDeviceDetailAty.this.getString(R.string.cloud_combo_summary_format), curUsingCloudOrder.getMeal_type().getStore_type()));
                            // Only "7" and "30" set an icon. Any other store type leaves the icon
                            // as it was.
                            switch (curUsingCloudOrder.getMeal_type().getStore_type()) {
                                case "7":
                                    comboIconIV.setImageResource(R.drawable.icon_cloud_type_seven_days);
                                    break;
                                case "30":
                                    comboIconIV.setImageResource(R.drawable.icon_cloud_type_thirty_days);
                                    break;
                            }
                            //根据开始及截止时间生成起止时间，后台单位为：秒
                            long currentTimeMills = System.currentTimeMillis();
                            // The server sends seconds. The L suffix makes the product a long, so
                            // multiplying by 1000 cannot overflow int.
                            long startTimeMills = curUsingCloudOrder.getStart_time() * 1000L;
                            long endTimeMills = curUsingCloudOrder.getEnd_time() * 1000L;
                            long secPerDay = 24 * 60 * 60 * 1000L;//每天毫秒数
                            // Rounds up the remaining time to whole days. Example: with 1.5 days
                            // left, the difference is 129,600,000 ms, which divided by 86,400,000
                            // gives 1.5, and ceil makes it 2. After the end time the result is
                            // zero or negative: a quarter day past the end gives ceil(-0.25) = 0,
                            // and 1.5 days past gives -1.
                            int leftDays = (int) Math.ceil((endTimeMills - currentTimeMills) * 1.0f / secPerDay);
                            // Both dates use the pattern yyyy.MM.dd, the same one the adapter rows
                            // use.
                            String start = DateUtil.mills2StringUTC(startTimeMills, "yyyy.MM.dd");
                            String end = DateUtil.mills2StringUTC(endTimeMills, "yyyy.MM.dd");
                            Llog.debug("起止时间 毫秒，current:+" + currentTimeMills + " ,start：" + startTimeMills + " ,end:" + endTimeMills);
                            String serverTime = String.format(CloudDeviceDetailAty.this.getString(R.string.cloud_device_detail_server_time), start, end);
                            serverTimeTV.setText(serverTime);
                            String leftTime = String.format(CloudDeviceDetailAty.this.getString(R.string.cloud_device_detail_left_time_days), String.valueOf(leftDays));
                            leftDaysTV.setText(leftTime);
                            //续费
                            buyBtnTV.setText(R.string.cloud_device_detail_buy_btn_renewal);
                            comboTypeView.setVisibility(View.VISIBLE);
                            tipNoBuyView.setVisibility(View.GONE);
                            tipNoOrderTV.setVisibility(View.GONE);
                        } else {
                            //无订单
                            Llog.debug("没有云存储相关信息");
                            comboTypeView.setVisibility(View.GONE);
                            tipNoBuyView.setVisibility(View.VISIBLE);
                            tipNoOrderTV.setVisibility(View.VISIBLE);
                            // Clearing the current order makes the replay button show the purchase
                            // prompt again. updateData is not called here, so the list keeps
                            // whatever rows it already had.
                            curUsingCloudOrder = null;
                        }
                    }
                });
    }

    //cloud status get
    Handler cloudHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Llog.debug("获取开关状态返回：");
            // msg.obj is assumed to be a DeviceRspModel. Any other type makes this cast throw.
            DeviceRspModel deviceRsp = (DeviceRspModel) msg.obj;
            // Only this command code is handled here. Replies with any other code are ignored.
            switch (deviceRsp.getCmdCode()) {
                case DeviceCmdConst.GET_CLOUD_RECORD_STATUS:
                    Llog.debug("获取设备云存储开关状态返回");
                    if (deviceRsp.isSuccess()) {

                        // On success, the payload is expected to be a Boolean.
                        // Unboxing it fails if the object is null.
                        boolean cloudStatus = (Boolean) deviceRsp.getObj();
                        Llog.debug("获取设备云存储开关状态返回成功, result:" + cloudStatus);
                        switchButton.setCheckedNoEvent(cloudStatus);

                    } else {

                        Llog.waring("获取设备云存储开关状态失败");

                    }
                    break;
            }
        }
    };
    //设置云存储开关
    final Handler setCloudSwitchHandler = new Handler() {


        public void handleMessage(Message msg) {

            DeviceRspModel rspModel = (DeviceRspModel) msg.obj;

            // Only this command code is handled. The outcome is logged and does not change the UI.
            switch (rspModel.getCmdCode()) {
                case DeviceCmdConst.SET_CLOUD_RECORD_STATUS:

                    if (rspModel.isSuccess()) {
                        Llog.debug("设置云存储开关操作成功");

                    } else {
                        Llog.waring("设置云存储开关操作失败");
                    }

                    break;
            }

        }
    };

    //云服务订单列表适配器
    public class CloudOrderListAdapter extends RecyclerView.Adapter<CloudOrderListAdapter.OrderViewHolder> {
        /**
         * The adapter keeps its own list and replaces all of its contents on each non-empty
         * update.
         */
        private List<CloudOrderBean> orderList = new ArrayList<>();
        private Context context;
        private LayoutInflater layoutInflater;

        public CloudOrderListAdapter(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
        }

        /**
         * A null or empty list is ignored, so the rows shown before stay in place. Otherwise the
         * old rows are cleared and the new beans added. addAll copies references, so
         * setUsing(true) changes the same bean the activity holds as curUsingCloudOrder.
         */
        public void updateData(List<CloudOrderBean> orderList) {
            if (orderList != null && !orderList.isEmpty()) {
                //有网络更新时，清空列表防止重复数据
                if (!this.orderList.isEmpty()) {
                    this.orderList.clear();
                }
                this.orderList.addAll(orderList);
                //标记第一条订单为生效中
                this.orderList.get(0).setUsing(true);
                notifyDataSetChanged();
            }
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.layoutInflater.inflate(R.layout.cloud_order_item_layout, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            // Only the bean flagged by updateData, the first in the list, shows the in-use label.
            // Every other row hides it.
            CloudOrderBean cloudOrderBean = orderList.get(position);
            holder.usingFlagTV.setVisibility(cloudOrderBean.isUsing() ? View.VISIBLE : View.GONE);

            // Other store types set nothing, so a recycled row keeps the icon and title from its
            // previous binding.
            switch (cloudOrderBean.getMeal_type().getStore_type()) {
                case "7":
                    holder.orderIconIV.setImageResource(R.drawable.icon_cloud_type_seven_days);
                    holder.orderComboTitleTV.setText(R.string.cloud_combo_name_period_7_days);
                    break;
                case "30":
                    holder.orderIconIV.setImageResource(R.drawable.icon_cloud_type_thirty_days);
                    holder.orderComboTitleTV.setText(R.string.cloud_combo_name_period_30_days);
                    break;
            }
            // These are the same seconds-to-milliseconds conversion and date pattern as the
            // header, applied to each row.
            long startTimeMills = cloudOrderBean.getStart_time() * 1000L;
            long endTimeMills = cloudOrderBean.getEnd_time() * 1000L;
            String start = DateUtil.mills2StringUTC(startTimeMills, "yyyy.MM.dd");
            String end = DateUtil.mills2StringUTC(endTimeMills, "yyyy.MM.dd");
            // The text is the interval label followed by start and end joined by a hyphen, for
            // example label + "2020.01.01-2020.02.01".
            holder.orderServerTimeTV.setText(CloudDeviceDetailAty.this.getString(R.string.cloud_combo_tip_server_time_interval) + start + "-" + end);
            // The raw channel string is shown first. The switch below replaces it with a localized
            // name for the three known channels, and any other value is left showing as is.
            holder.orderPayChannelTV.setText(cloudOrderBean.getChannel());

            String payChannel = cloudOrderBean.getChannel();
            // getChannel must not be null, because both equals and the switch on a string throw on
            // null. Card orders use INVISIBLE rather than GONE, so the amount's space is kept and
            // the row layout stays aligned.
            if (payChannel.equals("card")) {
                holder.orderPayAmountTV.setVisibility(View.INVISIBLE);
            } else {
                // The amount is converted by CloudUtils.fen2Yuan before it is put into the format
                // string.
                String payAmountText = String.format(getString(R.string.cloud_combo_pay_amount_yuan), String.valueOf(CloudUtils.fen2Yuan(cloudOrderBean.getAmount())));
                holder.orderPayAmountTV.setText(payAmountText);
                holder.orderPayAmountTV.setVisibility(View.VISIBLE);
            }
            switch (payChannel) {
                case "wx":
                    holder.orderPayChannelTV.setText(R.string.cloud_pay_channel_wechat);
                    break;
                case "alipay":
                    holder.orderPayChannelTV.setText(R.string.cloud_pay_channel_alipay);
                    break;
                case "card":
                    holder.orderPayChannelTV.setText(R.string.cloud_pay_channel_card);
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return orderList.size();
        }

        /**
         * Each inflated row looks up its six child views once. onBindViewHolder then fills them
         * again for whichever order the row is showing.
         */
        public class OrderViewHolder extends RecyclerView.ViewHolder {
            ImageView orderIconIV;
            TextView usingFlagTV;
            TextView orderPayAmountTV;
            TextView orderComboTitleTV;
            TextView orderPayChannelTV;
            TextView orderServerTimeTV;

            OrderViewHolder(View view) {
                super(view);
                orderIconIV = (ImageView) view.findViewById(R.id.cloud_order_item_icon_iv);
                usingFlagTV = (TextView) view.findViewById(R.id.cloud_order_item_using_flag_tv);
                orderPayAmountTV = (TextView) view.findViewById(R.id.cloud_order_item_pay_amount_tv);
                orderComboTitleTV = (TextView) view.findViewById(R.id.cloud_order_item_combo_title_tv);
                orderPayChannelTV = (TextView) view.findViewById(R.id.cloud_order_item_pay_channel_tv);
                orderServerTimeTV = (TextView) view.findViewById(R.id.cloud_order_item_server_time_tv);
            }
        }
    }
}

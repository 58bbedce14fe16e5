/*
 * Shows a device's network test report. On creation it fills in the device id, sets up the result
 * list, and sends one request for test results to the device, with the progress view spinning
 * meanwhile. The reply arrives as a Message whose obj the handler passes to dealP2PMsg. That
 * method stops the spinner and, for a successful test-result reply, fills the adapter, shows the
 * inner and outer loss rates, and labels the network good or bad.
 */
package arz.comone.ui.devices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.DeviceCmdConst;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.p2pcry.beans.NetTestResultBean;
import arz.comone.utils.Llog;
import arz.comone.widget.CircleMarkProgressView;

import butterknife.BindView;

import cn.weltavex.uush.R;

import java.util.List;

/**
 * 网络test报告
 */
public class DeviceNetworkTestingAty extends BaseCompatActivity {

    @BindView(R.id.device_network_testing_result_progress_view)
    CircleMarkProgressView progressView;
    @BindView(R.id.device_network_testing_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.device_network_inner_loss_rate_tv)
    TextView innerLossRateTV;
    @BindView(R.id.device_network_outer_loss_rate_tv)
    TextView outerLossRateTV;
    @BindView(R.id.device_network_testing_id_tv)
    TextView idTV;

    private DeviceNetworkTestingAdapter adapter;
    private ViewDeviceJson device;

    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread
     * constructing the activity, and replies are handled there.
     */
    private Handler p2pMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dealP2PMsg(msg.obj);
        }
    };

    /**
     * 静态跳转
     *
     * @param context        上下文
     * @param viewDeviceJson 设备信息模型
     */
    public static void jump(Context context, ViewDeviceJson viewDeviceJson) {
        Intent intent = new Intent();
        intent.setClass(context, DeviceNetworkTestingAty.class);
        intent.putExtra("device", viewDeviceJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_network_testing_aty);

        setStatusBarColorRes(R.color.device_network_testing_aty_backcolor);
        setTitleName(getString(R.string.activity_device_network_testing_report));

        setStatusBarColorInt(0xff19b2bf);
        setTitleTextColorRes(R.color.white);

        // Requires the "device" extra that jump supplies, since the next line reads it right away.
        device = (ViewDeviceJson) getIntent().getSerializableExtra("device");
        idTV.setText(device.getDevice_id());
        adapter = new DeviceNetworkTestingAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The spinner runs until the first reply reaches dealP2PMsg, which stops it whatever the
        // outcome.
        progressView.setCanRotate(true);
        // 下发 网络test信息Command
        CameraManager.sendCMD2DeviceVersion2Json(device, DeviceCmdConst.GET_NET_TEST_RLT, "", p2pMsgHandler);
    }

    /**
     * 处理p2p返回的消息
     *
     * @param msg Handler的msg的obj
     */
    private void dealP2PMsg(Object msg) {
        // Rotation stops before any check, so a null or failed reply also ends the spinner.
        progressView.setCanRotate(false);
        DeviceRspModel p2pMsgRsp = (DeviceRspModel) msg;
        if (p2pMsgRsp == null) {
            Llog.waring("msg的obj为null，应该是失败了。");
            return;
        }

        int cmdCode = p2pMsgRsp.getCmdCode();
        boolean isSuccess = p2pMsgRsp.isSuccess();
        Llog.info("P2PCry透明通道返回信息, cmdCode: " + cmdCode + "; isSuccess:" + isSuccess);

        // Only GET_NET_TEST_RLT replies are acted on. Any other command code just leaves the
        // spinner stopped.
        switch (cmdCode) {
            case DeviceCmdConst.GET_NET_TEST_RLT:
                // A failed reply still carries a NetTestResultBean, but without results.
                NetTestResultBean testResult = (NetTestResultBean) p2pMsgRsp.getObj();
                // On failure the list and loss rates keep whatever they showed before.
                if (!isSuccess) {
                    Llog.waring("V2   获取设备网络test信息失败, isSuccess:" + isSuccess);
                    break;
                }
                Llog.waring("V2   获取设备网络test信息， 返回 testResult：" + testResult.toString());
                List<NetTestResultBean.ResultsBean> resultsBeans = testResult.getResults();
                adapter.setTestResults(resultsBeans);

                // Rates are shown as returned, with "%" appended.
                innerLossRateTV.setText(testResult.getInner_loss_rate() + "%");
                outerLossRateTV.setText(testResult.getOuter_loss_rate() + "%");
                // Both rates must be under 50 to count as good, so 10 and 49 is good, while 10 and
                // 50 is bad.
                boolean isGood = testResult.getInner_loss_rate() < 50 && testResult.getOuter_loss_rate() < 50;
                progressView.setStatusStr(isGood ? getString(R.string.network_test_result_state_good) : getString(R.string.network_test_result_state_bad));

                break;
        }
    }
}

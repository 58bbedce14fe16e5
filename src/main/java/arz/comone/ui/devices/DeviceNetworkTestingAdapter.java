/*
 * Shows one row per network test result in a RecyclerView list. Each row holds its position
 * number, a masked server address, and the sent and received counts. Rows are inflated from one
 * item layout, and the holder binds its views through ButterKnife. Data enters only through
 * setTestResults, which replaces the whole list and asks the view to redraw every row.
 */
package arz.comone.ui.devices;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import arz.comone.p2pcry.beans.NetTestResultBean;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weltavex.uush.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceNetworkTestingAdapter extends RecyclerView.Adapter<DeviceNetworkTestingAdapter.NetworkTestingVH> {

    private LayoutInflater mInflater;
    /**
     * 数据源
     */
    private List<NetTestResultBean.ResultsBean> testResults = new ArrayList<>();

    public DeviceNetworkTestingAdapter(Context mContext) {
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public NetworkTestingVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mInflater.inflate(R.layout.device_network_testing_item, parent, false);
        return new NetworkTestingVH(mView);
    }

    @Override
    public void onBindViewHolder(final NetworkTestingVH holder, int position) {
        NetTestResultBean.ResultsBean result = testResults.get(position);

        // Numbering starts from one, so position 0 shows "1.".
        holder.indexTV.setText((position + 1) + ".");

        String serverAddr = result.getServer();
        int i = serverAddr.indexOf(".");
        // With no dot, i becomes 0 and only the first character is kept, so "host" displays as
        // "h***.***".
        i = i < 0 ? 0 : i;
        serverAddr = serverAddr.substring(0, i + 1) + "***.***";
        holder.ipAddrTV.setText(serverAddr);
        // %1$02d pads to at least two digits, so 5 shows as "Sent:05", while larger counts are
        // shown in full.
        holder.sentCountTV.setText(String.format("Sent:%1$02d", result.getSent()));
        holder.receivedCountTV.setText(String.format("Received:%1$02d", result.getReceived()));
    }

    @Override
    public int getItemCount() {
        return testResults.size();
    }


    /**
     * 自定义ViewHolder
     */
    static class NetworkTestingVH extends RecyclerView.ViewHolder {

        @BindView(R.id.network_testing_index_tv)
        TextView indexTV;
        @BindView(R.id.network_testing_ip_addr_tv)
        TextView ipAddrTV;
        @BindView(R.id.network_testing_sent_count_tv)
        TextView sentCountTV;
        @BindView(R.id.network_testing_received_count_tv)
        TextView receivedCountTV;

        public NetworkTestingVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The given items are copied into the adapter's own list, so later changes to the caller's
     * list are not seen until this is called again.
     */
    public void setTestResults(List<NetTestResultBean.ResultsBean> resultsBeans) {
        testResults.clear();
        testResults.addAll(resultsBeans);
        notifyDataSetChanged();
    }
}

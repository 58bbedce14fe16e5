/*
 * Adapts a list of Wi-Fi scan results to a list view; setDataSource swaps in a list and refreshes,
 * and getView reuses recycled rows.
 */
package arz.comone.ui.config;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weltavex.uush.R;

import java.util.List;

/**
 * 扫描到的 wifi 列表，每行显示一个 SSID；行的顺序与数据源相同。
 */
public class ConfigSSIDListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<ScanResult> dataSource;

    public ConfigSSIDListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The caller's list is kept, not copied, so later changes to it appear only after another
     * notify.
     */
    public void setDataSource(List<ScanResult> dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null source counts as empty, so no rows are requested before the first setDataSource.
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public ScanResult getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false, since the list adds the row itself; a recycled row
            // is reused and only its text is reset.
            convertView = inflater.inflate(R.layout.config_input_wifi_ssid_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.config_input_wifi_ssid_item_tv)).setText(getItem(position).SSID);
        return convertView;
    }
}

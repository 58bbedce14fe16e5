/*
 * Adapter for a list of devices in an album filter that shows each device's name and marks the
 * device currently chosen as the filter. Callers pass in the device list and the selected device
 * through setters. On each getView pass, every row is compared with that selection to decide the
 * dot's visibility and the text color.
 */
package arz.comone.ui.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import arz.comone.beans.ViewDeviceJson;

import cn.weltavex.uush.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜，设备adapter
 */
@Deprecated
public class AlbumFilterDeviceAdapter extends BaseAdapter {

    private List<ViewDeviceJson> deviceList = new ArrayList<>();

    public AlbumFilterDeviceAdapter(Context context){
        this.context = context;
    }

    private Context context;

    /**
     * Keeps the caller's list itself, not a copy, and does not notify the view, so the caller
     * should call notifyDataSetChanged afterwards; passing null makes getCount throw.
     */
    public void setDeviceList(List<ViewDeviceJson> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Compared by reference in getView, so only the very same instance held in deviceList is
     * highlighted; an equal but separate object matches no row.
     */
    private ViewDeviceJson filterDevice;

    public void setFilterDevice(ViewDeviceJson filterDevice) {
        this.filterDevice = filterDevice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the root's layout_ attributes in the item XML are not
            // applied.
            convertView = inflater.inflate(R.layout.media_index_filter_device_item, null);
            viewHolder = new ViewHolder();
            viewHolder.albumDevSelPointIV = (ImageView) convertView.findViewById(R.id.album_filter_device_item_sel_point_iv);
            viewHolder.albumDeviceNameTV = (TextView)convertView.findViewById(R.id.album_filter_device_item_device_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ViewDeviceJson itemDevice = deviceList.get(position);
        if(this.filterDevice == itemDevice){
            viewHolder.albumDevSelPointIV.setVisibility(View.VISIBLE);
            viewHolder.albumDeviceNameTV.setTextColor(context.getResources().getColor(R.color.album_filter_device_item_select_txt));
        }else{
            // INVISIBLE rather than GONE keeps the dot's space, so names stay aligned between
            // selected and unselected rows.
            viewHolder.albumDevSelPointIV.setVisibility(View.INVISIBLE);
            viewHolder.albumDeviceNameTV.setTextColor(context.getResources().getColor(R.color.album_filter_device_item_un_select_txt));
        }
        viewHolder.albumDeviceNameTV.setText(itemDevice.getDevice_name());
        return convertView;
    }

    private class ViewHolder{
        ImageView albumDevSelPointIV;
        TextView albumDeviceNameTV;
    }
}

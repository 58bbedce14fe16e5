/*
 * Adapter for the album filter's list of media types, where each row is an integer type code.
 * getView maps each code to an icon and a label through a chain of comparisons against
 * AlbumTypeEnum values. The chosen filter type is kept as a plain int, set in the constructor or
 * later through setFilterType. Every bind compares the row's code with it to show the selection
 * dot and pick the text color. Changing the data or the selection does not notify the list by
 * itself.
 */
package arz.comone.ui.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import arz.comone.constant.AlbumTypeEnum;

import cn.weltavex.uush.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AlbumFilterTypeAdapter extends BaseAdapter {

    /**
     * Holds the caller's list directly once setData runs; until then it is empty and the list
     * shows no rows.
     */
    private List<Integer> typeIntList = new ArrayList<>();

    public AlbumFilterTypeAdapter(Context context,int filterType){
        this.context = context;
        this.filterType = filterType;
    }

    private Context context;

    /**
     * Selected type code, matched by int value against each row; the 0 initializer is always
     * replaced by the constructor argument.
     */
    private int filterType =0;

    public void setData(List<Integer> data) {
        this.typeIntList = data;
    }

    /**
     * Only stores the code; call notifyDataSetChanged so visible rows redraw their dots and
     * colors.
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public int getCount() {
        return typeIntList.size();
    }

    @Override
    public Object getItem(int position) {
        return typeIntList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the item root's layout_ attributes are dropped.
            convertView = inflater.inflate(R.layout.media_index_filter_type_item, null);
            viewHolder = new ViewHolder();
            viewHolder.albumTypeSelPointIV = (ImageView) convertView.findViewById(R.id.album_filter_type_item_sel_point_iv);
            viewHolder.albumTypeIcon = (ImageView)convertView.findViewById(R.id.album_filter_type_item_icon_iv);
            viewHolder.albumTypeNameTV = (TextView)convertView.findViewById(R.id.album_filter_type_item_type_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Unboxes the list element, so a null entry in the data throws here.
        final int type = typeIntList.get(position);

        if(this.filterType == type){
            viewHolder.albumTypeSelPointIV.setVisibility(View.VISIBLE);
            // Reuses the device item's color resources, so both filter lists share the same
            // selected and unselected colors.
            viewHolder.albumTypeNameTV.setTextColor(context.getResources().getColor(R.color.album_filter_device_item_select_txt));
        }else{
            viewHolder.albumTypeSelPointIV.setVisibility(View.INVISIBLE);
            viewHolder.albumTypeNameTV.setTextColor(context.getResources().getColor(R.color.album_filter_device_item_un_select_txt));
        }
        // The first branch whose enum value equals the code wins; ALL and ALARM_ALL_TYPE share one
        // icon and differ only in label. A code matching no branch leaves the icon and text as
        // they already were, which for a recycled row are those of the row it last showed.
        if(AlbumTypeEnum.ALL.getIntValue() == type){
            viewHolder.albumTypeIcon.setImageResource(R.drawable.album_filter_type_item_all);
            viewHolder.albumTypeNameTV.setText(R.string.media_file_filter_type_show_all);
        }else if(AlbumTypeEnum.ALARM_ALL_TYPE.getIntValue() == type){
            viewHolder.albumTypeIcon.setImageResource(R.drawable.album_filter_type_item_all);
            viewHolder.albumTypeNameTV.setText(R.string.media_file_filter_type_show_all_alarm);
        }else if(AlbumTypeEnum.PIC.getIntValue() == type){
            viewHolder.albumTypeIcon.setImageResource(R.drawable.album_filter_type_item_picture_check);
            viewHolder.albumTypeNameTV.setText(R.string.media_file_type_pic_shot);
        }else if(AlbumTypeEnum.VIDEO.getIntValue() == type){
            viewHolder.albumTypeIcon.setImageResource(R.drawable.album_filter_type_item_record_video_check);
            viewHolder.albumTypeNameTV.setText(R.string.media_file_type_video_shot);
        }else if(AlbumTypeEnum.BRINNO.getIntValue() == type){
            viewHolder.albumTypeIcon.setImageResource(R.drawable.album_filter_type_item_brinno_check);
            viewHolder.albumTypeNameTV.setText(R.string.media_file_type_brinno);
        }else if(AlbumTypeEnum.VIDEO_MSG.getIntValue() == type){
            viewHolder.albumTypeIcon.setImageResource(R.drawable.album_filter_type_item_leave_msg_check);
            viewHolder.albumTypeNameTV.setText(R.string.media_file_type_video_msg);
        }else if(AlbumTypeEnum.WATCH_LOG.getIntValue() == type){
            viewHolder.albumTypeIcon.setImageResource(R.drawable.album_filter_type_item_watch_log_check);
            viewHolder.albumTypeNameTV.setText(R.string.media_file_type_watch_log);

        }else if(AlbumTypeEnum.FACE_DETECT_PIC.getIntValue() == type){
            viewHolder.albumTypeIcon.setImageResource(R.drawable.album_filter_type_item_stranger_check);
            viewHolder.albumTypeNameTV.setText(R.string.media_file_type_stranger_pic);
        }else if(AlbumTypeEnum.ALARM_PIC_TYPE.getIntValue() == type){
            viewHolder.albumTypeIcon.setImageResource(R.drawable.album_filter_type_item_alarm_pic_check);
            viewHolder.albumTypeNameTV.setText(R.string.media_type_alarm_pic);
        }else if(AlbumTypeEnum.ALARM_VIDEO_TYPE.getIntValue() == type){
            viewHolder.albumTypeIcon.setImageResource(R.drawable.album_filter_type_item_alarm_video_check);
            viewHolder.albumTypeNameTV.setText(R.string.media_file_type_alarm_video);
        }
        return convertView;
    }

    /**
     * Static, unlike the device adapter's holder, so it holds no reference to the adapter; its
     * fields cache the three views found once per inflated row.
     */
    static class ViewHolder{
        public ImageView albumTypeSelPointIV;
        public ImageView albumTypeIcon;
        public TextView albumTypeNameTV;
    }
}

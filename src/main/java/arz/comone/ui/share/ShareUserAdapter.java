/*
 * Feeds a ListView with one row per user a device is shared with, and opens the permission editor
 * for a tapped row. updateList replaces the adapter's own copy of the list and asks for a redraw.
 * getView recycles row views through a ViewHolder kept in the view tag, fills in the name,
 * permission icons, view count and last view time, and sets the click handler. The list field is
 * changed only by updateList, so getCount and getItem read the last list passed in.
 */
package arz.comone.ui.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import arz.comone.restful.v1.DeviceSharedInfo;
import arz.comone.utils.Llog;
import arz.comone.utils.StrUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weltavex.uush.R;

import java.util.ArrayList;
import java.util.List;

public class ShareUserAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context = null;
    /**
     * The adapter owns this copy of the rows; it starts empty, so getCount returns 0 before the
     * first update.
     */
    private List<DeviceSharedInfo> shareUserList = new ArrayList<>();

    public ShareUserAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
    }

    public void updateList(List<DeviceSharedInfo> deviceList) {
        // Clearing first means a null or empty argument leaves an empty list rather than the
        // previous rows.
        shareUserList.clear();
        if (deviceList != null && !deviceList.isEmpty()) {
            shareUserList.addAll(deviceList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shareUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return shareUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so after updateList the same id can belong to a
        // different item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag set below; only new rows are
        // inflated and bound.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.share_device_record_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final DeviceSharedInfo sharedInfo = shareUserList.get(position);
        Llog.info("分享设备列表中的用户信息：" + sharedInfo.toString());

        String memoName = sharedInfo.getMemo_name();
        // The masked ID is only a fallback for an empty memo name; for a 10-character ID the
        // masking call gets 0, 6 and 4.
        String userId = sharedInfo.getUser_id();
        // 隐藏用户 ID
        String hiddenUserId = StrUtil.hideByAsterisk(userId, 0, userId.length() - 4, 4);

        holder.userNameTV.setText(!StrUtil.isEmpty(memoName) ? memoName : hiddenUserId);

        holder.setPermission(sharedInfo.getRuthority());

        // 显示用户查看次数
        int viewCount = sharedInfo.getCount();
        // The string resource is a format pattern that takes the count as text; the last-view-time
        // text is appended after it only when a time is present.
        String viewStr = String.format(context.getString(R.string.share_device_watch_count), String.valueOf(viewCount));
        holder.viewStatisticsTV.setText(viewStr);

        // 显示用户最近访问时间
        String viewTime = sharedInfo.getView_time();

        if (!StrUtil.isEmpty(viewTime)) {
            String timeStr = String.format(context.getString(R.string.share_device_last_watch_time), viewTime);
            holder.viewStatisticsTV.append(timeStr);
        }

        // The listener is replaced on every bind, so a recycled row opens the item it now shows
        // and not the one it first held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPermissionAty.jump(context, sharedInfo);
            }
        });

        return convertView;
    }

    static class ViewHolder {

        @BindView(R.id.share_device_list_item_user_id_tv)
        TextView userNameTV;

        @BindView(R.id.share_device_list_item_view_statistics_tv)
        TextView viewStatisticsTV;

        @BindView(R.id.share_device_list_item_v1_icon_iv)
        ImageView v1IconIV;
        @BindView(R.id.share_device_list_item_v1_content_tv)
        TextView v1ContentTV;

        @BindView(R.id.share_device_list_item_v2_icon_iv)
        ImageView v2IconIV;
        @BindView(R.id.share_device_list_item_v2_content_tv)
        TextView v2ContentTV;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Maps the share permission to icons: 1 shows only the first icon and text pair, 2 shows
         * both pairs, and any other value hides all four views.
         */
        public void setPermission(int permission) {
            if (permission == 1) {
                v1IconIV.setVisibility(View.VISIBLE);
                v1ContentTV.setVisibility(View.VISIBLE);
                v2IconIV.setVisibility(View.GONE);
                v2ContentTV.setVisibility(View.GONE);
            } else if (permission == 2) {
                v1IconIV.setVisibility(View.VISIBLE);
                v1ContentTV.setVisibility(View.VISIBLE);
                v2IconIV.setVisibility(View.VISIBLE);
                v2ContentTV.setVisibility(View.VISIBLE);
            }  else {
                v1IconIV.setVisibility(View.GONE);
                v1ContentTV.setVisibility(View.GONE);
                v2IconIV.setVisibility(View.GONE);
                v2ContentTV.setVisibility(View.GONE);
            }
        }
    }

}

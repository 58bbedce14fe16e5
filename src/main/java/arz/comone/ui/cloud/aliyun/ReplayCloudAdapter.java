/*
 * Shows cloud recordings in a RecyclerView as thumbnails with a time label, followed by a footer
 * row that asks for more data. New pages are added through appendCloudVideos. When the footer is
 * bound, onLoadMoreListener runs, so reaching the end of the list starts the next fetch.
 * setNoMoreDate removes the footer once the caller has nothing left. Tapping a thumbnail stores
 * its position in selectIndex, reports the pick and redraws all rows so the border moves. In
 * fish-eye mode the cover goes into a separate circular view.
 */
package arz.comone.ui.cloud.aliyun;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import arz.comone.app.AppComOne;
import arz.comone.utils.DateUtil;
import arz.comone.utils.Llog;
import arz.comone.widget.ImageViewCircle;

import cn.weltavex.uush.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class ReplayCloudAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getDatas returns this same list object, so outside changes show up here without any notify
     * call.
     */
    private List<AliyunM3u8Obj> cloudDatas = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    private OnLoadMoreListener onLoadMoreListener;
    private OnRecordVideoPickListener onRecordVideoPickListener;

    private boolean isFishDevice = false;
    /**
     * Holds an adapter position, not an object; -1 means no row is highlighted. remove and
     * cleanDatas leave it unchanged.
     */
    private int selectIndex = -1;

    /**
     * When true, getItemCount leaves out the footer row, so load-more cannot fire again.
     */
    private boolean isNoMoreData = false;//是否没有更多数据了加载进度条是否隐藏

    public ReplayCloudAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnRecordVideoPickListener(OnRecordVideoPickListener onRecordVideoPickListener) {
        this.onRecordVideoPickListener = onRecordVideoPickListener;
    }

    public void setFishDevice(boolean fishDevice) {
        isFishDevice = fishDevice;
    }

    public List<AliyunM3u8Obj> getDatas() {
        return cloudDatas;
    }

    /**
     * A value of true means "no more data" despite the parameter name. The full redraw adds or
     * removes the footer row.
     */
    public void setNoMoreDate(boolean moreData) {
        isNoMoreData = moreData;
        Llog.debug("没有更多数据了，隐藏加载进度条");
        notifyDataSetChanged();
    }

    /**
     * The index must be taken before removal so the right row is animated out. An object not in
     * the list gives -1. Removing the last item also takes away the load-more row behind it.
     */
    public void remove(AliyunM3u8Obj obj) {
        int pos = cloudDatas.indexOf(obj);
        cloudDatas.remove(obj);
        // For example, with one item and isNoMoreData false, the count drops from 2 to 0, so
        // positions 0 and 1 are removed.
        notifyItemRangeRemoved(pos, cloudDatas.isEmpty() && !isNoMoreData ? 2 : 1);
    }

    /**
     * Resetting the flag lets the footer return once new items are appended. With an empty list
     * the count is 0 either way.
     */
    public void cleanDatas() {
        isNoMoreData = false;
        cloudDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * New items go before the footer, so scrolling to the end again binds the footer and asks for
     * the next page.
     */
    public void appendCloudVideos(List<AliyunM3u8Obj> datas) {
        cloudDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Layout resource IDs double as view types, so onCreateViewHolder can inflate straight
        // from viewType. For example, with 5 items, position 5 is the footer.
        return position == cloudDatas.size() ? R.layout.replay_cloud_recycleview_load_more_h_layout :
                R.layout.replay_cloud_video_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(viewType, parent, false);
        return viewType == R.layout.replay_cloud_recycleview_load_more_h_layout ? new LoadMoreHolder(view) : new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            //视频信息对象 时间戳 单位：秒
            final AliyunM3u8Obj videoInfo = cloudDatas.get(position);
            // Seconds are turned into milliseconds for DateUtil; for example, 1500 becomes
            // 1500000.
            long eventTimeSec = videoInfo.getTimestamp();
            String eventTime = DateUtil.mills2StringUTC(eventTimeSec * 1000, "HH:mm:ss");
            ((ItemViewHolder) holder).replayCloudTimestampTV.setVisibility(View.GONE);
            //处理事件事件字符串 格式为 16:17:20
            ((ItemViewHolder) holder).replayCloudTimeTV.setText(eventTime);

            //设置点击事件
            ((ItemViewHolder) holder).replayCloudPreviewIV.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // position is captured at bind time. selectIndex is set before the callback,
                    // and the full redraw then gives only that row the selector border.
                    selectIndex = position;
                    if (onRecordVideoPickListener != null)
                        onRecordVideoPickListener.onRecordVideoPick(((ItemViewHolder) holder).replayCloudPreviewIV, videoInfo, position);
                    notifyDataSetChanged();
                }
            });

            //设置边框的显示隐藏
            if (position == selectIndex)
                ((ItemViewHolder) holder).replayCloudPreviewIV.setBackgroundResource(R.color.cloud_video_border_selector);
            else
                ((ItemViewHolder) holder).replayCloudPreviewIV.setBackgroundResource(R.color.cloud_video_border_normal);

            //鱼眼设备
            if (isFishDevice) {
                ((ItemViewHolder) holder).replayCloudFishRLayout.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).replayCloudPreviewIV.setImageResource(R.drawable.camera_list_preview_bg_fish_4p3);
            } else
                ((ItemViewHolder) holder).replayCloudFishRLayout.setVisibility(View.GONE);

            // In fish-eye mode the cover goes into the circular view, and the main preview keeps
            // the fish background set above. The placeholder shows until loading ends.
            String url = videoInfo.getCoverUrl();
            Glide.with(AppComOne.getInstance()).load(url).asBitmap().dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.device_list_no_image_normal_bg) //加载未完成时默认图片
                    .into(isFishDevice ? ((ItemViewHolder) holder).replayCloudFishPreviewIV : ((ItemViewHolder) holder).replayCloudPreviewIV);
        } else if (holder instanceof LoadMoreHolder && onLoadMoreListener != null) {
            // This runs on every bind of the footer, so the listener must cope with repeated calls
            // while a fetch is running.
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 items with more data coming give 11 rows; with isNoMoreData set they
        // give 10; an empty list gives 0.
        return (isNoMoreData || cloudDatas.size() <= 0) ? cloudDatas.size() : cloudDatas.size() + 1;
    }

    /**
     * Looks up the row's views once so binding does not search the layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView replayCloudPreviewIV;
        ImageViewCircle replayCloudFishPreviewIV;
        TextView replayCloudTimeTV;
        TextView replayCloudTimestampTV;
        View flagDelView;
        View replayCloudFishRLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            replayCloudTimeTV = itemView.findViewById(R.id.replay_item_cloud_video_time_tv);
            replayCloudTimestampTV = itemView.findViewById(R.id.replay_item_cloud_video_timestamp_tv);
            replayCloudPreviewIV = itemView.findViewById(R.id.replay_item_cloud_video_preview_iv);
            replayCloudFishRLayout = itemView.findViewById(R.id.replay_item_cloud_video_fish_preview_square_rlayout);
            replayCloudFishPreviewIV = itemView.findViewById(R.id.replay_item_cloud_video_fish_preview_iv);
            flagDelView = itemView.findViewById(R.id.replay_item_cloud_video_del_flag_view);
        }
    }

    class LoadMoreHolder extends RecyclerView.ViewHolder {
        public LoadMoreHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the tapped preview view, its recording and its adapter position.
     */
    interface OnRecordVideoPickListener {
        void onRecordVideoPick(View v, AliyunM3u8Obj videoInfo, int position);
    }

    interface OnLoadMoreListener {
        void onLoadMore();
    }

}

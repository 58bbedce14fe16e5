/*
 * Backs one day's album list with two lists: dataList holds the rows shown and selectedList the
 * rows picked in selection mode. setDataSource replaces the rows, and the listeners set in
 * onBindViewHolder either drive the selection or open the item. Every change to the mode or the
 * selection is reported to the EditChangeListener so the host can update its toolbar. open sends
 * pictures to MediaPhotoShowActivity through the fragment, so the result returns there. It plays
 * videos through a FileProvider uri and asks the fragment to download cloud videos first.
 */
package arz.comone.ui.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import arz.comone.constant.MyConstant;
import arz.comone.dao.MediaData;
import arz.comone.utils.FileHelper;
import arz.comone.utils.FileUtil;
import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album's rows for one day. A tap opens the item (pictures in MediaPhotoShowActivity, videos in
 * a player, cloud videos after their download); a long press starts the selection mode, in which
 * taps select rows and the selected rows can be deleted, records and files.
 */
public class MediaDataAdapter extends RecyclerView.Adapter<MediaDataAdapter.MediaDataVH> {

    /**
     * Implemented by the host to show whether selection mode is on and how many rows are selected.
     */
    public interface EditChangeListener {
        void onStateChanged(boolean isEditMode);

        void onSelectedCountChange(int count);
    }

    private final Context context;
    private final MediaFragment fragment;
    /**
     * Owned by the adapter; setDataSource copies into it, so the caller's list is never changed
     * here.
     */
    private final List<MediaData> dataList = new ArrayList<>();
    /**
     * setDataSource prunes it so it keeps only items still present in dataList.
     */
    private final List<MediaData> selectedList = new ArrayList<>();
    private boolean editMode = false;
    private EditChangeListener editChangeListener;

    public MediaDataAdapter(Context context, MediaFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void setEditChangeListener(EditChangeListener editChangeListener) {
        this.editChangeListener = editChangeListener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Every call, even with an unchanged value, drops the current selection and rebinds all rows
     * so the checkboxes show or hide. Entering the mode also reports a count of 0; leaving it
     * reports only the state.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectedList.clear();
        notifyDataSetChanged();
        if (editChangeListener != null) {
            editChangeListener.onStateChanged(editMode);
            if (editMode) {
                editChangeListener.onSelectedCountChange(0);
            }
        }
    }

    /**
     * Select-all copies the current rows, so rows added later by setDataSource start unselected.
     */
    public void setSelectAll(boolean selectAll) {
        selectedList.clear();
        if (selectAll) {
            selectedList.addAll(dataList);
        }
        notifyDataSetChanged();
        notifySelectedCount();
    }

    /**
     * Deletes the selected rows and leaves the selection mode.
     */
    public void removeSelectedData() {
        // A snapshot is passed, so the deletion works on its own list while setEditMode(false)
        // then clears the selection.
        removeSelectedData(new ArrayList<>(selectedList));
        setEditMode(false);
    }

    /**
     * Deletes the given items: their records, their files, and their rows. The items may be copies
     * (from an activity result), so rows are matched by id.
     */
    public void removeSelectedData(List<MediaData> deleteList) {
        // An empty or null list returns before any notify, so no row is rebound.
        if (deleteList == null || deleteList.isEmpty()) {
            return;
        }
        for (MediaData mediaData : deleteList) {
            // The picture file is always deleted, while the video path is checked first because
            // that file may not exist.
            FileUtil.deleteFile(mediaData.getPicPath());
            if (FileHelper.isExist(mediaData.getVideoPath())) {
                FileUtil.deleteFile(mediaData.getVideoPath());
            }
            // Walks backward so that removing index i does not shift the rows still to be checked.
            // Every row with a matching id is removed, duplicates included.
            for (int i = dataList.size() - 1; i >= 0; i--) {
                if (dataList.get(i).getId() == mediaData.getId()) {
                    dataList.remove(i);
                }
            }
        }
        // The stored records are removed in one batch after all files and rows, and a single full
        // rebind follows.
        MediaDataManager.remove(deleteList);
        Llog.info("删除媒体数据：" + deleteList.size());
        notifyDataSetChanged();
    }

    public void setDataSource(List<MediaData> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        // Keeps the selections whose items, judged by equals, are still in the new data and drops
        // the rest. The count is not reported here.
        selectedList.retainAll(dataList);
        notifyDataSetChanged();
    }

    private void notifySelectedCount() {
        if (editChangeListener != null) {
            editChangeListener.onSelectedCountChange(selectedList.size());
        }
    }

    @Override
    public MediaDataVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.media_list_item, parent, false);
        return new MediaDataVH(view);
    }

    @Override
    public void onBindViewHolder(MediaDataVH holder, int position) {
        // The listeners below are set again on every bind and capture the item at this position.
        final MediaData mediaData = dataList.get(position);
        Glide.with(context).load(mediaData.getPicPath()).into(holder.thumbIV);
        holder.timeTV.setText(mediaData.getEventTime());
        holder.descTV.setText(mediaData.getDesc(context));
        holder.selectCB.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // notifyDataSetChanged rebinds every row, so this line is what refreshes a checkbox after
        // any change to the selection.
        holder.selectCB.setChecked(selectedList.contains(mediaData));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // remove returns false when the item was not selected, so one call toggles it:
                    // an unselected item is added and a selected one removed.
                    if (!selectedList.remove(mediaData)) {
                        selectedList.add(mediaData);
                    }
                    notifyDataSetChanged();
                    notifySelectedCount();
                } else {
                    open(mediaData);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // setEditMode(true) clears the selection and reports 0, then the pressed item is
                // added and a count of 1 is reported. Returning true consumes the press, so no
                // click follows; in selection mode a long press does nothing else.
                if (!editMode) {
                    setEditMode(true);
                    selectedList.add(mediaData);
                    notifySelectedCount();
                }
                return true;
            }
        });
    }

    private void open(final MediaData mediaData) {
        switch (mediaData.getDataType()) {
            // Videos of this type are played from picPath.
            case MediaData.TYPE_VIDEO_SHOT:
                playVideo(mediaData.getPicPath());
                break;
            case MediaData.TYPE_VIDEO_CLOUD:
                // A cloud video already on disk plays from videoPath. Otherwise the fragment
                // fetches it, and the callback stores the path and saves the record so later taps
                // play the file directly, then starts playback.
                if (FileHelper.isExist(mediaData.getVideoPath())) {
                    playVideo(mediaData.getVideoPath());
                } else {
                    fragment.requestCloudVideo(mediaData, new MediaFragment.DownAliyunTsVideo() {
                        @Override
                        public void downSuccess(String videoTsFilePath) {
                            mediaData.setVideoPath(videoTsFilePath);
                            MediaDataManager.saveMediaData(mediaData);
                            playVideo(videoTsFilePath);
                        }
                    });
                }
                break;
            default:
                // Every item that is neither video type goes to the photo viewer, starting at the
                // tapped item. The request code lets the fragment receive the viewer's result.
                List<MediaData> picList = new ArrayList<>();
                for (MediaData data : dataList) {
                    if (data.getDataType() != MediaData.TYPE_VIDEO_SHOT && data.getDataType() != MediaData.TYPE_VIDEO_CLOUD) {
                        picList.add(data);
                    }
                }
                MediaPhotoShowActivity.jump(fragment, mediaData, picList,
                        MyConstant.MediaFragmentConstant.MEDIAFRAGMENT_TO_MEDIAPHOTOSHOWACTIVITY_REQUESTCODE);
                break;
        }
    }

    private void playVideo(String path) {
        // The authority is the package name plus ".fileprovider" and must match a declared
        // FileProvider whose paths include this file.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // Grants the chosen player read access to the content uri, which it could not open without
        // it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With no app that handles video, the tap is only logged and the user sees nothing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Llog.error("没有可播放视频的应用: " + path);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds a row's views, looked up once when the row is created rather than on every bind.
     */
    static class MediaDataVH extends RecyclerView.ViewHolder {
        ImageView thumbIV;
        TextView timeTV;
        TextView descTV;
        CheckBox selectCB;

        MediaDataVH(View itemView) {
            super(itemView);
            thumbIV = (ImageView) itemView.findViewById(R.id.media_list_item_thumb_iv);
            timeTV = (TextView) itemView.findViewById(R.id.media_list_item_time_tv);
            descTV = (TextView) itemView.findViewById(R.id.media_list_item_desc_tv);
            selectCB = (CheckBox) itemView.findViewById(R.id.media_list_item_select_cb);
        }
    }
}

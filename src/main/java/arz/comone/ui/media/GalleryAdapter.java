/*
 * Feeds a Gallery one full-screen ImageView per MediaData, loading each picture from its picPath
 * with Glide. The list is kept by reference, so the caller's later changes appear after
 * notifyDataSetChanged.
 */
package arz.comone.ui.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import arz.comone.dao.MediaData;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The pictures of MediaPhotoShowActivity's swipeable gallery, one full-size picture per item.
 */
public class GalleryAdapter extends BaseAdapter {
    private final Context context;
    private final List<MediaData> mediaDataList;

    public GalleryAdapter(Context context, List<MediaData> mediaDataList) {
        this.context = context;
        this.mediaDataList = mediaDataList;
    }

    @Override
    public int getCount() {
        return mediaDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is. Glide's into on that view replaces any request still
        // loading for its old position, so a fast swipe does not leave a stale picture.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        Glide.with(context).load(mediaDataList.get(position).getPicPath()).into(imageView);
        return imageView;
    }
}

/*
 * Fills a grid with face-recognition members. setDataSource copies the given entries into the
 * adapter's own list. getView shows each entry as a nickname and a head image loaded with Glide,
 * and reuses row views through a ViewHolder stored as the view tag. Entries flagged isLastOne get
 * no nickname and a fixed drawable. setFaceSelectIcon stores one selected position and an on/off
 * switch, and every redraw shows the small select icon only at that position while the switch is
 * on.
 */
package arz.comone.ui.smart;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import arz.comone.app.AppComOne;
import arz.comone.beans.FacePersonSetBean;
import arz.comone.utils.ValidatorUtil;

import cn.weltavex.uush.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FaceNewGridAdapter extends BaseAdapter {
    private static final String TAG = FaceNewGridAdapter.class.getSimpleName();


    private Context context;
    /**
     * The adapter keeps its own list and not the caller's, so changes to a passed-in list reach
     * the grid only through another setDataSource call.
     */
    private List<FacePersonSetBean> personData = new ArrayList<>();
    /**
     * Read only while selectIconSwitch is true; with the default of false no item shows the icon,
     * whatever the position.
     */
    private int selectPosition = 0;
    private boolean selectIconSwitch = false;
    private OnFaceItemClickListener listener;

    public interface OnFaceItemClickListener {

        void onFaceDeleteClick(FacePersonSetBean facePersonSetBean);

        void onFaceEditClick(FacePersonSetBean facePersonSetBean);

        void onAddFaceClick();
    }

    public FaceNewGridAdapter(Context context, OnFaceItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    //数据源
    public void setDataSource(List<FacePersonSetBean> dataSource) {
        // The list is cleared before addAll, so each call replaces the entries rather than
        // appending. A null dataSource leaves the grid empty.
        if (!ValidatorUtil.isEmpty(personData)) {
            personData.clear();
        }
        if (dataSource != null) {
            personData.addAll(dataSource);
        }
        // Makes the grid ask getCount and getView again, so the new entries are drawn.
        notifyDataSetChanged();
    }

    /**
     * For example, setFaceSelectIcon(2, true) marks only item 2, and setFaceSelectIcon(2, false)
     * hides the icon on every item.
     */
    public void setFaceSelectIcon(int position, boolean mSwitch) {
        this.selectIconSwitch = mSwitch;
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        FacePersonSetBean personSetBean = personData.get(position);

        if (convertView == null) {
            // The row is inflated without a parent. Its holder is stored with setTag, so recycled
            // rows skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.smart_face_members_item, null);

            viewHolder = new ViewHolder();
            viewHolder.faceSelectIcon = (ImageView) convertView.findViewById(R.id.item_iv_btn_face_select);
            viewHolder.faceNickName = (TextView) convertView.findViewById(R.id.item_tv_face_nick_name);
            viewHolder.faceHeadIcon = (ImageView) convertView.findViewById(R.id.item_iv_face_head_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //非最后一项才显示昵称
        if (!personSetBean.isLastOne()) {
            viewHolder.faceNickName.setText(personSetBean.getPerson().getPerson_nick_name());
        } else {
            viewHolder.faceNickName.setText("");
        }

        if (personSetBean != null) {
            Log.i(TAG, "人脸信息：" + personSetBean.toString() + "  personSetBean.isLastOne():" + personSetBean.isLastOne()
                    + "  personSetBean.getFace_set():" + personSetBean.getFace_set());
        }

        if (personSetBean.getFace_set() != null) {
            Log.i(TAG, "  personSetBean.getFace_set().get(0).getFace_url():" +
                    personSetBean.getFace_set().get(0).getFace_url());
        }


        // A drawable resource id is loaded when the entry is the last one or has no face set;
        // otherwise the URL of the first face is loaded. For example, an isLastOne entry always
        // gets smart_setting_item, even if it has faces. dontAnimate stops Glide from animating
        // the image change.
        Glide.with(AppComOne.getInstance()).load(personSetBean.isLastOne() ||
                personSetBean.getFace_set() == null ? Integer.valueOf(R.drawable.smart_setting_item) : personSetBean.getFace_set().get(0).getFace_url())
                .centerCrop().dontAnimate().into(viewHolder.faceHeadIcon);


        // Visibility is set on every path because rows are reused. INVISIBLE keeps the icon's
        // space, so row layouts don't shift when the selection moves.
        if (selectIconSwitch) {
            if (selectPosition == position) {
                viewHolder.faceSelectIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.faceSelectIcon.setVisibility(View.INVISIBLE);  //隐藏但保留布局位置
            }
        } else {
            viewHolder.faceSelectIcon.setVisibility(View.INVISIBLE);
        }



        return convertView;
    }

    @Override
    public int getCount() {
        return personData.size();
    }

    @Override
    public Object getItem(int position) {
        return personData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever entries are added or removed.
        return position;
    }

    private class ViewHolder {
        TextView faceNickName;
        ImageView faceHeadIcon;
        ImageView faceSelectIcon; //选中某个item的小图标
    }

}

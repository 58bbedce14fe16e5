package arz.comone.ui.user.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.weltavex.uush.R;

/**
 * 反馈问题类型下拉列表
 */
public class FeedBackAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> dataList = new ArrayList<>();

    public FeedBackAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<String> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.feedback_type_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.feedback_type_item_tv)).setText(dataList.get(position));
        return convertView;
    }
}

/*
 * Adapter for the drop-down of feedback types; it shows each string in feedback_type_item_tv
 * inside the feedback_type_item layout.
 */
package arz.comone.ui.user.contact;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import cn.weltavex.uush.R;

/**
 * 反馈问题类型下拉列表
 */
public class FeedBackAdapter extends ArrayAdapter<String> {

    public FeedBackAdapter(Context context) {
        super(context, R.layout.feedback_type_item, R.id.feedback_type_item_tv);
    }

    public void setData(ArrayList<String> data) {
        // Replaces all items; null leaves the list empty.
        clear();
        if (data != null) {
            addAll(data);
        }
    }
}

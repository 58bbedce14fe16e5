/*
 * Lets the user pick the app language from LocaleUtil's list and saves the choice. onCreate marks
 * each entry whose code matches the stored locale as selected and hands the list to
 * LanguageAdapter, and tapping a row moves the selection. The title bar's right action stores the
 * selected LanguageBean under "user_app_local" and restarts MainContainerAty so the main screen is
 * built again after the change.
 */
package arz.comone.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import arz.comone.base.BaseActivtiy;
import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.ui.MainContainerAty;
import arz.comone.utils.Llog;
import arz.comone.utils.LocaleUtil;
import arz.comone.utils.ValidatorUtil;
import arz.comone.widget.CheckBoxPro;

import cn.weltavex.uush.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多语言
 */
public class LanguageAty extends BaseActivtiy {

    public static void jump(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LanguageAty.class);
        context.startActivity(intent);
    }

    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.me_language_pick);
        activityRes.setName(getString(R.string.language_aty_title));
    }

    @Override
    public void topRightTitleClick(View v) {
        // Takes the first bean the adapter marks as selected. This is null if none is marked, for
        // example when no listed code equals the stored locale's code.
        final LanguageBean languageBean = languageAdapter.getSelectedLanguage();
        SharedPrefUtil.getInstance().put("user_app_local", languageBean);

        //重新打开主界面，使新语言生效
        finish();
        // Without FLAG_ACTIVITY_SINGLE_TOP, CLEAR_TOP finishes any activities above an existing
        // MainContainerAty and recreates that instance as well. Together with finish() above, the
        // main screen is therefore built again after the saved choice.
        Intent intent = new Intent(this, MainContainerAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private LanguageAdapter languageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.white);

        Llog.info("多语言界面启动");
        // curLanguageBean only supplies the code to compare against. The loop sets every flag
        // explicitly, so only entries with that code start selected.
        final LanguageBean curLanguageBean = LocaleUtil.getUserSetLocale();

        {
            final List<LanguageBean> languageBeanList = LocaleUtil.getInstance().getLanguageList();
            for (LanguageBean languageBean : languageBeanList) {

                if (languageBean.getCode().equals(curLanguageBean.getCode())) {
                    languageBean.setSelected(true);
                } else {
                    languageBean.setSelected(false);
                }
            }
            final ListView listView = (ListView) findViewById(R.id.language_pick_list_view);
            languageAdapter = new LanguageAdapter(this);
            listView.setAdapter(languageAdapter);
            // setDataSource copies the bean references into the adapter's own list and calls
            // notifyDataSetChanged, so the ListView redraws with the marks set above.
            languageAdapter.setDataSource(languageBeanList);
        }
    }

    class LanguageAdapter extends BaseAdapter {
        private Context context;

        public LanguageAdapter(Context context) {
            this.context = context;
        }

        private List<LanguageBean> dataList = new ArrayList<>();

        /**
         * Replaces the adapter's contents with the given list's elements, and null leaves the list
         * empty. The beans themselves are shared with the caller, so flag changes are seen through
         * both lists.
         */
        public void setDataSource(List<LanguageBean> dataSource) {
            if (!ValidatorUtil.isEmpty(dataList)) {
                dataList.clear();
            }
            if (dataSource != null) {
                dataList.addAll(dataSource);
            }
            Llog.info("刷新语言列表");
            notifyDataSetChanged();
        }

        /**
         * Scans in list order and returns the first selected bean, or null when none is selected.
         */
        public LanguageBean getSelectedLanguage() {
            for (LanguageBean bean : dataList) {
                if (bean.isSelected()) {
                    return bean;
                }
            }
            return null;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.language_pick_item, null);
                viewHolder = new ViewHolder();
                viewHolder.languageRoot = convertView.findViewById(R.id.language_item_root);
                viewHolder.languageNameTV = (TextView) convertView.findViewById(R.id.language_item_name_tv);
                viewHolder.languageCB = (CheckBoxPro) convertView.findViewById(R.id.language_item_cb);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The listener is set on every bind, not only on inflation, because a recycled row
            // must point at its new position.
            viewHolder.languageRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing all flags before setting the tapped one leaves exactly one row
                    // selected. The redraw then updates every checkbox.
                    for (LanguageBean bean : dataList) {
                        bean.setSelected(false);
                    }
                    dataList.get(position).setSelected(true);
                    LanguageAdapter.this.notifyDataSetChanged();
                }
            });
            final LanguageBean languageBean = dataList.get(position);
            viewHolder.languageNameTV.setText(languageBean.getName());
            // Checkbox state follows the bean's flag on every bind, so recycled rows never keep a
            // stale check.
            viewHolder.languageCB.setCheckNoEvent(languageBean.isSelected());
            return convertView;
        }

        private class ViewHolder {
            View languageRoot;
            TextView languageNameTV;
            CheckBoxPro languageCB;
        }
    }
}

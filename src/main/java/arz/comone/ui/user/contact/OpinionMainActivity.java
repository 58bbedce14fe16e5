/*
 * Builds the help and feedback screen: a list of sixteen FAQ entries whose titles and contents
 * come from string resources looked up by name, plus three buttons that open ContactUsActivity.
 * onCreate fills faqBeanList and gives it to FAQTitleAdapter. A row tap opens FAQDetailActivity
 * with the bean at the tapped position.
 */
package arz.comone.ui.user.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import arz.comone.base.BaseActivtiy;
import arz.comone.constant.MyConstant;
import arz.comone.ui.ContactUsActivity;
import arz.comone.utils.Llog;
import arz.comone.utils.StringsResUtil;
import arz.comone.utils.ValidatorUtil;

import cn.weltavex.uush.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述 联系与反馈
 */
public class OpinionMainActivity extends BaseActivtiy {
    /**
     * Filled once in onCreate. Row clicks index into it directly, which works because the adapter
     * holds the same entries in the same order.
     */
    private List<FAQBean> faqBeanList = new ArrayList<>();

    public static void jump(Context context) {
        Intent intent = new Intent(context, OpinionMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.me_about_opinion_main);
        activityRes.setName(getString(R.string.user_setting_question_and_feedback));
        // These are the IDs that onClick switches on.
        activityRes.getButtonIDList().add(R.id.btn_feedback);
        activityRes.getButtonIDList().add(R.id.btn_consulting);
        activityRes.getButtonIDList().add(R.id.btn_advice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.white);

        // Resource names are numbered from 0 to 15. The first pass looks up faq_title_0 and
        // faq_content_0, and the last looks up faq_title_15 and faq_content_15, giving 16 beans in
        // that order.
        for (int i=0;i<16;i++){
            String tmpKey = "faq_title_"+i;//常见问题标题的字符串资源名
            String tmpTitle = StringsResUtil.getStringsResValue(this,tmpKey);

            String tmpContentKey = "faq_content_"+i;//常见问题内容的字符串资源名
            String tmpContent = StringsResUtil.getStringsResValue(this,tmpContentKey);

            FAQBean faqBean = new FAQBean(tmpTitle,tmpContent);
            Llog.info("常见问题标题:"+faqBean.toString());
            faqBeanList.add(faqBean);
        }

        final ListView listView = (ListView)findViewById(R.id.faq_title_list_view);
        FAQTitleAdapter faqTitleAdapter = new FAQTitleAdapter(this);
        listView.setAdapter(faqTitleAdapter);
        faqTitleAdapter.setDataSource(faqBeanList);

        // position is the adapter index, which equals the index in faqBeanList because
        // setDataSource copied that list unchanged.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FAQBean faqBean = faqBeanList.get(position);
                Llog.info("点击了问题:"+faqBean.toString());
                FAQDetailActivity.jump(OpinionMainActivity.this,faqBean);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_advice :
                // Each button opens the contact screen with its own fixed type: advice here,
                // consult and feedback below.
                ContactUsActivity.jump(this, MyConstant.INTENT_VALUE.TYPE_ADVICE);
                break;
            case R.id.btn_consulting :
                ContactUsActivity.jump(this, MyConstant.INTENT_VALUE.TYPE_CONSULT);
                break;
            case R.id.btn_feedback :
                ContactUsActivity.jump(this, MyConstant.INTENT_VALUE.TYPE_FEEDBACK);
                break;
            // Any other ID passes through without action.
            default:break;
        }
    }

    /**
     * Lists only the FAQ titles; the content is shown on the detail screen.
     */
    class FAQTitleAdapter extends BaseAdapter {
        private Context context;

        public FAQTitleAdapter(Context context) {
            this.context = context;
        }

        private List<FAQBean> dataList = new ArrayList<>();

        /**
         * Replaces the current entries with the given list's elements, or leaves the list empty
         * for null, then asks the ListView to redraw.
         */
        public void setDataSource(List<FAQBean> dataSource) {
            if (!ValidatorUtil.isEmpty(dataList)) {
                dataList.clear();
            }
            if (dataSource != null) {
                dataList.addAll(dataSource);
            }
            Llog.info("刷新语言列表");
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A row is inflated only when there is no recycled view. The holder saved as the
            // view's tag avoids repeating findViewById on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.faq_title_item, null);
                viewHolder = new ViewHolder();
                viewHolder.faqTitleTV = (TextView) convertView.findViewById(R.id.faq_title_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The title is set on every bind because a recycled row may still show the text of an
            // earlier position.
            FAQBean faqBean = dataList.get(position);
            viewHolder.faqTitleTV.setText(faqBean.getTitle());

            return convertView;
        }

        private class ViewHolder {
            TextView faqTitleTV;
            TextView faqContentTV;
        }
    }
}

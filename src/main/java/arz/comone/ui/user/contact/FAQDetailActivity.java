/*
 * Shows one FAQ entry's title and content. jump stores the FAQBean in the intent under the key
 * "faqBean", and onCreate reads it back under the same key, so both keys must stay in step.
 */
package arz.comone.ui.user.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import arz.comone.base.BaseActivtiy;

import cn.weltavex.uush.R;

/**
 * 问题详情
 */
public class FAQDetailActivity extends BaseActivtiy {

    public static void jump(Context context, FAQBean faqBean) {
        Intent intent = new Intent(context, FAQDetailActivity.class);
        intent.putExtra("faqBean", faqBean);
        context.startActivity(intent);
    }

    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.me_about_faq_detail);
        activityRes.setName(getString(R.string.user_about_fqa_aty_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.white);
        FAQBean faqBean = (FAQBean) getIntent().getSerializableExtra("faqBean");
        // Without a bean in the intent, the two TextViews keep whatever text the layout defines.
        if (faqBean != null) {
            TextView faqTitleTV = (TextView) findViewById(R.id.faq_title_tv);
            TextView faqContentTV = (TextView) findViewById(R.id.faq_content_tv);

            faqTitleTV.setText(faqBean.getTitle());
            faqContentTV.setText(faqBean.getContent());
        }
    }
}

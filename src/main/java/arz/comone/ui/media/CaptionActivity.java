/*
 * Screen that lets the user pick or type a short caption and hands it back to the caller as an
 * activity result. jump starts it for a result and passes a caption type. initRes uses that type
 * to choose one of two embedded JSON caption lists and parses it with Gson. onCreate then wires a
 * length-limited text field and a RecyclerView whose rows each return their caption when tapped.
 * Both the typed text, sent by the top-right button, and a picked row end in returnCaption, which
 * sets RESULT_OK with the caption under the "caption" extra and finishes.
 */
package arz.comone.ui.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import arz.comone.base.BaseActivtiy;
import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CaptionActivity extends BaseActivtiy {

    /**
     * Request code the caller should match in onActivityResult before reading the "caption" extra.
     */
    public static final int REQUEST_CODE_CAPTION = 291;

    /**
     * Filled by initRes and then copied into the adapter in onCreate.
     */
    private List<CaptionObj> captionList = new ArrayList<>();
    /**
     * News-style captions used for every type other than 2; each entry has only a cnCaption key,
     * so rows built from it hide the English line and the source line.
     */
    private String captionStr, newsCaptionsJsonStr =
            "[\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"博士为摆脱书呆子形象集体学广场舞\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"安以轩恋情曝光\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"老人被骗255万\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"人社部原司长被判\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"宋冬野吸毒\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"南京长江大桥开始全封闭维修\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"孙杨真人秀被忽悠\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"迪伦称想参加颁奖\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"直升机改豪华民宿\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"姐弟入室抢劫被抓\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"少女卖卵险丧命\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"老板拿女儿做试验\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"迎新要新生脱内衣\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"全球唯一棕色熊猫\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"女孩被下水道吸走\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"被困电梯写完作业\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"曹云金染白发寸头\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"泰国国王去世\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"余罪等网剧被下架\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"cnCaption\": \"挑战象棋残局被骗\"\n" +
                    "    }\n" +
                    "]";
    /**
     * Used when the type is 2; each entry has cnCaption, enCaption and movieName keys, and all
     * three are shown in the row.
     */
    private String movieCaptionsJsonStr = "[\n" +
            "    {\n" +
            "        \"cnCaption\": \"你所拥有的东西最终拥有了你\",\n" +
            "        \"enCaption\": \"The things you own.end up oweing you\",\n" +
            "        \"movieName\": \"--电影《搏击俱乐部》\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"cnCaption\": \"要做火焰，而不是扑火的飞蛾\",\n" +
            "        \"enCaption\": \"Be the flame - not the moth\",\n" +
            "        \"movieName\": \"--电影《卡萨诺瓦》\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"cnCaption\": \"或许，我就是天意\",\n" +
            "        \"enCaption\": \"Maybe i am God.\",\n" +
            "        \"movieName\": \"--电影《一代宗师》\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"cnCaption\": \"我们可以统治整个银河\",\n" +
            "        \"enCaption\": \"we can rule the galaxy\",\n" +
            "        \"movieName\": \"--电影《星球大战》\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"cnCaption\": \"我是世界之王\",\n" +
            "        \"enCaption\": \"i am king of the world!\",\n" +
            "        \"movieName\": \"--电影《泰坦尼克号》\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"cnCaption\": \"有了目标就要全力以赴\",\n" +
            "        \"enCaption\": \"You want something.Go get it\",\n" +
            "        \"movieName\": \"--电影《当前幸福来敲门》\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"cnCaption\": \"要节约用水，尽量和女友一起洗澡\",\n" +
            "        \"enCaption\": \"Save water.Shower with you girlfriend\",\n" +
            "        \"movieName\": \"--电影《加菲猫》\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"cnCaption\": \"我认为这是一段美好友谊的开始\",\n" +
            "        \"enCaption\": \"I think this is the beginning of a beautiful friendship\",\n" +
            "        \"movieName\": \"--电影《卡萨布兰卡》\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"cnCaption\": \"奇迹每天都在发生\",\n" +
            "        \"enCaption\": \"Miracles happen every day\",\n" +
            "        \"movieName\": \"--电影《阿甘正传》\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"cnCaption\": \"傻人做傻事\",\n" +
            "        \"enCaption\": \"Stupid is as stupid does\",\n" +
            "        \"movieName\": \"--电影《阿甘正传》\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"cnCaption\": \"改变，从头开始\",\n" +
            "        \"enCaption\": \"Start Ahead\",\n" +
            "        \"movieName\": \"--飘柔\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"cnCaption\": \"生活本来就全靠运气\",\n" +
            "        \"enCaption\": \"All life is a game of luck\",\n" +
            "        \"movieName\": \"--电影《泰坦尼克号》\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"cnCaption\": \"此生此情不渝\",\n" +
            "        \"enCaption\": \"One love.one lifetime\",\n" +
            "        \"movieName\": \"--电影《歌剧魅影》\"\n" +
            "    }\n" +
            "]";

    private RecyclerView recyclerView;
    private TextView captionCharCountTV;
    private EditText captionInputET;
    private CaptionNewsAdapter captionAdapter;
    /**
     * Caption type read from the launching intent, defaulting to 1 when the extra is absent.
     */
    private int psType;

    /**
     * Holds the result intent built by returnCaption.
     */
    Intent intent;

    /**
     * The type is passed as the "caption_type" extra that initRes reads; 2 selects the movie list
     * and any other value the news list.
     */
    public static void jump(Activity activity, int captionType) {
        Intent intent = new Intent();
        intent.setClass(activity, CaptionActivity.class);
        intent.putExtra("caption_type", captionType);
        activity.startActivityForResult(intent, REQUEST_CODE_CAPTION);
    }

    @Override
    public void initRes() {
        setContentView(R.layout.media_ps_caption_edit_aty);
        activityRes.setName(getString(R.string.media_ps_caption_aty_title));

        // Example: jump(activity, 2) gives psType 2 and the movie JSON; launching with no extra
        // gives 1 and the news JSON.
        psType = getIntent().getIntExtra("caption_type", 1);
        String jsonStr;
        if (psType == 2) {
            jsonStr = movieCaptionsJsonStr;
        } else {
            jsonStr = newsCaptionsJsonStr;
        }

        Llog.debug("原始字幕对象集合json字符串 ：" + jsonStr);

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<CaptionObj> type, so Gson builds
        // CaptionObj elements rather than maps.
        captionList = gson.fromJson(jsonStr, new TypeToken<List<CaptionObj>>() {
        }.getType());

        Llog.debug("解析出来的字幕集合：" + captionList.toString());
    }

    /**
     * Sets only cnCaption on a new CaptionObj, and an empty field still returns a caption with an
     * empty string. The null check covers a click before onCreate has looked up the field.
     */
    @Override
    public void topRightTitleClick(View v) {
        if (null != captionInputET) {
            String s = captionInputET.getText().toString();
            Llog.debug("保存字幕按钮点击, 字幕：" + s);
            CaptionObj captionObj = new CaptionObj();
            captionObj.setCnCaption(s);
            returnCaption(captionObj);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lookups below need the layout set by setContentView in initRes, so they rely on
        // initRes having run during super.onCreate; captionList must also be filled by then for
        // updateData to show anything.
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.media_ps_caption_edit_aty_backgroud_color);
        Button topRightBtn = (Button) getSaveButton();
        topRightBtn.setTextColor(Color.parseColor("#00aeff"));
        topRightBtn.setText("完成");

        captionCharCountTV = (TextView) findViewById(R.id.media_caption_input_count_tv);
        captionInputET = (EditText) findViewById(R.id.media_caption_input_et);
        captionInputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Llog.debug("文字变化 前    count：" + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Llog.debug("文字变化 中    count：" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Llog.debug("文字变化 后  Editable:" + s.toString());
                // Trimming inside afterTextChanged fires the watcher again, and the second pass
                // sees exactly 17 characters and only refreshes the counter. Example: pasting 20
                // characters into an empty field deletes indices 17 to 19 and shows 17/17. The
                // length counts UTF-16 code units, so a character outside the BMP uses two.
                if (s.length() > 17) {
                    s.delete(17, s.length());
                }
                captionCharCountTV.setText(String.valueOf(s.length()) + "/17");
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.media_caption_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        captionAdapter = new CaptionNewsAdapter(this);
        recyclerView.setAdapter(captionAdapter);
        captionAdapter.setOnCaptionPickListener(new OnCaptionPickListener() {
            @Override
            public void onCaptionPicked(CaptionObj captionObj) {
                Llog.debug("选择了台词：" + captionObj.toString());
                returnCaption(captionObj);
            }
        });
        // Copies the parsed list into the adapter; if parsing yielded null or an empty list,
        // updateData leaves the list empty.
        captionAdapter.updateData(captionList);
    }

    /**
     * putExtra accepts this object only because CaptionObj is Parcelable or Serializable; the
     * result must be set before finish so the caller receives it.
     */
    private void returnCaption(CaptionObj captionObj) {
        intent = new Intent();
        intent.putExtra("caption", captionObj);
        this.setResult(Activity.RESULT_OK, intent);
        CaptionActivity.this.finish();
    }

    public interface OnCaptionPickListener {
        void onCaptionPicked(CaptionObj captionObj);
    }

    /**
     * Non-static inner class, so it holds the enclosing activity; it keeps its own list of
     * captions and forwards row taps to the registered listener.
     */
    public class CaptionNewsAdapter extends RecyclerView.Adapter<CaptionNewsHolder> {

        private Context context;
        private List<CaptionObj> captions = new ArrayList<>();
        private LayoutInflater layoutInflater;
        private OnCaptionPickListener onCaptionPickListener;

        /**
         * Copies the given elements into the adapter's own list, so later changes to the caller's
         * list do not reach it; null or empty input is ignored and keeps the current rows.
         */
        public void updateData(List<CaptionObj> captions) {
            if (null != captions && !captions.isEmpty()) {
                if (!this.captions.isEmpty()) {
                    this.captions.clear();
                }
                this.captions.addAll(captions);
                notifyDataSetChanged();
            }
        }

        public CaptionNewsAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        public void setOnCaptionPickListener(OnCaptionPickListener onCaptionPickListener) {
            this.onCaptionPickListener = onCaptionPickListener;
        }

        @Override
        public CaptionNewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.media_ps_caption_list_item, parent, false);
            // Inflated with the parent but not attached, so the RecyclerView sizes the row from
            // the item's layout_ attributes and attaches it itself.
            return new CaptionNewsHolder(view);
        }

        @Override
        public void onBindViewHolder(CaptionNewsHolder holder, int position) {
            final CaptionObj captionObj = captions.get(position);

            //背景色交替
            if (position % 2 == 0) {
                // Example: rows 0, 2 and 4 get #3c3c3c and rows 1, 3 and 5 get #363636; a color is
                // set on every bind because holders are recycled across positions.
                holder.layoutView.setBackgroundColor(Color.parseColor("#3c3c3c"));
            } else {
                holder.layoutView.setBackgroundColor(Color.parseColor("#363636"));
            }

            holder.cnCaptionTV.setText(captionObj.getCnCaption());
            // Visibility and text are set on every bind so a recycled holder does not keep a
            // previous row's English or source line; TextUtils.isEmpty treats null and empty
            // alike.
            holder.enCaptionTV.setVisibility(TextUtils.isEmpty(captionObj.getEnCaption()) ? View.GONE : View.VISIBLE);
            holder.movieNameTV.setVisibility(TextUtils.isEmpty(captionObj.getMovieName()) ? View.GONE : View.VISIBLE);
            holder.enCaptionTV.setText(captionObj.getEnCaption());
            holder.movieNameTV.setText(captionObj.getMovieName());

            // A fresh listener per bind captures this row's CaptionObj and replaces the one from
            // the holder's previous position; taps do nothing until a listener is set.
            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCaptionPickListener != null) {
                        onCaptionPickListener.onCaptionPicked(captionObj);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return captions.size();
        }
    }

    /**
     * Caches the row's container and three text views once per inflated row, so binds skip
     * findViewById.
     */
    public class CaptionNewsHolder extends RecyclerView.ViewHolder {

        View layoutView;
        TextView cnCaptionTV;
        TextView enCaptionTV;
        TextView movieNameTV;

        CaptionNewsHolder(View itemView) {
            super(itemView);
            layoutView = itemView.findViewById(R.id.media_caption_item_layout);
            cnCaptionTV = (TextView) itemView.findViewById(R.id.media_caption_item_cn_caption_tv);
            enCaptionTV = (TextView) itemView.findViewById(R.id.media_caption_item_en_caption_tv);
            movieNameTV = (TextView) itemView.findViewById(R.id.media_caption_item_movie_name_tv);
        }
    }

}

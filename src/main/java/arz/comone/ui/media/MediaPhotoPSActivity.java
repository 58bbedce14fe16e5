/*
 * Lets the user restyle one photo file before sharing it. onCreate decodes the image and starts a
 * worker thread that builds four GPUImage filter versions (emboss, sepia, grayscale, sketch),
 * which filterHandler then shows on the round thumbnails. A tapped thumbnail sets waitingPic and
 * the radio buttons set psType. Each such change runs compoundPicture, which draws a news or movie
 * border and caption over waitingPic into resultBitmap and the preview. Captions return from
 * CaptionActivity through onActivityResult, and sharing saves resultBitmap to the cache unless the
 * untouched original file can be sent as is. While a template is active, a Timer blinks the
 * add-caption hint.
 */
package arz.comone.ui.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import arz.comone.app.AppCache;
import arz.comone.base.BaseActivtiy;
import arz.comone.utils.BitmapUtil;
import arz.comone.utils.DateUtil;
import arz.comone.utils.FileUtil;
import arz.comone.utils.Llog;
import arz.comone.utils.ShareUtil;
import arz.comone.widget.ImageViewCircle;

import cn.weltavex.uush.R;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;

public class MediaPhotoPSActivity extends BaseActivtiy implements CompoundButton.OnCheckedChangeListener {

    /**
     * Template choices held in psType; compoundPicture draws nothing over the picture for NONE,
     * the news border and caption for NEWS, and otherwise the movie ones.
     */
    public static final int PS_TYPE_NONE = 0;
    public static final int PS_TYPE_NEWS = 1;
    public static final int PS_TYPE_MOVIE = 2;
    /**
     * Picture kinds passed in the "srcPicType" extra; initRes reads a missing extra as 0, which is
     * PIC_TYPE_UN_KNOWN.
     */
    public static final int PIC_TYPE_UN_KNOWN = 0;
    public static final int PIC_TYPE_NORMAL = 1;
    public static final int PIC_TYPE_FISH = 2;

    private int psType = PS_TYPE_NONE; // 0,1,2

    private GPUImage gpuImage;

    private ImageViewCircle srcCIV;
    private ImageViewCircle firstCIV;
    private ImageViewCircle secondCIV;
    private ImageViewCircle thirdCIV;
    private ImageViewCircle fourthCIV;

    /**
     * Decoded original picture; its size, stored in srcWidth and srcHeight, drives all border and
     * caption layout math.
     */
    private Bitmap srcBitmap;
    /**
     * Filtered copies of srcBitmap; they stay null until the worker thread started in onCreate
     * finishes.
     */
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    private Bitmap thirdBitmap;
    private Bitmap fourthBitmap;

    private Bitmap newsBorderBitmap;
    private Bitmap movieBorderBitmap;
    /**
     * Last picture built by compoundPicture; gotoShare saves this bitmap when the original file
     * cannot be reused.
     */
    private Bitmap resultBitmap;

    private ImageView previewIV;

    private String srcPicPath;
    private String waitSharePicPath;

    private RadioButton newsRB;
    private RadioButton movieRB;
    private RadioButton srcRB;

    private int srcWidth;
    private int srcHeight;

    private Paint textPaint;

    private View addCaptionBtn;

    private int pictureType;  //0,未知; 1,普通图片； 2,鱼

    /**
     * Base picture the template is drawn over, either srcBitmap or one of the four filtered
     * bitmaps; it starts as srcBitmap.
     */
    private Bitmap waitingPic;

    private Timer timer;

    /**
     * Each template keeps its own caption, so switching between news and movie does not carry one
     * caption into the other; both stay null until CaptionActivity returns one.
     */
    private CaptionObj newsCaptionObj;
    private CaptionObj movieCaptionObj;

    @Deprecated
    public static void jump(Context ctx, String srcPicPath) {
        // Kept for older callers and treats the picture as PIC_TYPE_NORMAL, so the fish share step
        // in initRes never runs for them.
        jump(ctx, srcPicPath, PIC_TYPE_NORMAL);
    }

    public static void jump(Context ctx, String srcPicPath, int picType) {

        Intent i = new Intent();
        i.setClass(ctx, MediaPhotoPSActivity.class);
        // These extra keys must match the ones read back in initRes.
        i.putExtra("srcPicPath", srcPicPath);
        i.putExtra("srcPicType", picType);
        ctx.startActivity(i);
    }

    @Override
    public void initRes() {

        //获取原图路径
        Intent i = getIntent();

        srcPicPath = i.getStringExtra("srcPicPath");

        pictureType = i.getIntExtra("srcPicType", 0);

        Llog.debug("美化界面接收的图片路径：" + srcPicPath);

        // For fish pictures a template-composed copy is shared at once, before the layout is even
        // set; the editing screen still loads afterwards.
        if (pictureType == PIC_TYPE_FISH){
            // 是鱼，就把原图按照模板给composer一下
            String sharePicPath = BitmapUtil.composeFishSharePic(srcPicPath);

            ShareUtil.sharePic(MediaPhotoPSActivity.this, sharePicPath);
        }

        // The views looked up in onCreate come from this layout, so it has to be set before those
        // findViewById calls run.
        setContentView(R.layout.media_ps_main_aty);

        activityRes.setName(getString(R.string.media_ps_main_aty_title));

        activityRes.getButtonIDList().add(R.id.media_ps_share_btn);

        activityRes.getButtonIDList().add(R.id.media_ps_add_text_news_layout_btn);
    }

    private Handler filterHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Runs on the thread that created the activity, so both the timer thread and the
            // filter thread route their view updates through here.
            switch (msg.what) {

                case 0x0222: // 显示字幕的提示

                    // Each 1000 ms tick flips the visibility, so the add-caption hint blinks with
                    // a full cycle of two seconds. It stops when stopTipInputCaption runs or the
                    // screen is destroyed.
                    addCaptionBtn.setVisibility(addCaptionBtn.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);

                    break;
                // Sent once, after all four filtered bitmaps exist.
                case 0x0111: // 显示生成的滤镜效果图
                    Llog.debug("初始化完成");

                    busyFinish();

                    srcCIV.setImageBitmap(srcBitmap);
                    firstCIV.setImageBitmap(firstBitmap);
                    secondCIV.setImageBitmap(secondBitmap);
                    thirdCIV.setImageBitmap(thirdBitmap);
                    fourthCIV.setImageBitmap(fourthBitmap);

                    // Thumbnail clicks are enabled only now; earlier, a tap would set waitingPic
                    // to a still-null filtered bitmap and compoundPicture would fail on it.
                    srcCIV.setOnClickListener(MediaPhotoPSActivity.this);
                    firstCIV.setOnClickListener(MediaPhotoPSActivity.this);
                    secondCIV.setOnClickListener(MediaPhotoPSActivity.this);
                    thirdCIV.setOnClickListener(MediaPhotoPSActivity.this);
                    fourthCIV.setOnClickListener(MediaPhotoPSActivity.this);

                    break;

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏的颜色
        setStatusBarColorRes(R.color.white);

        previewIV = (ImageView) findViewById(R.id.media_ps_result_iv);

        addCaptionBtn = findViewById(R.id.media_ps_add_caption_btn);

        newsRB = (RadioButton) findViewById(R.id.media_ps_type_news_rb);

        movieRB = (RadioButton) findViewById(R.id.media_ps_type_movie_rb);

        srcRB = (RadioButton) findViewById(R.id.media_ps_type_src_rb);

        newsRB.setOnCheckedChangeListener(this);

        movieRB.setOnCheckedChangeListener(this);

        srcRB.setOnCheckedChangeListener(this);

        srcCIV = (ImageViewCircle) findViewById(R.id.mdeia_ps_orieginal_btn);

        firstCIV = (ImageViewCircle) findViewById(R.id.mdeia_ps_filter1_btn);

        secondCIV = (ImageViewCircle) findViewById(R.id.mdeia_ps_filter2_btn);

        thirdCIV = (ImageViewCircle) findViewById(R.id.mdeia_ps_filter3_btn);

        fourthCIV = (ImageViewCircle) findViewById(R.id.mdeia_ps_filter4_btn);

        // Everything below assumes the decode succeeds; getWidth on a null result would throw
        // here.
        srcBitmap = BitmapFactory.decodeFile(srcPicPath);

        waitingPic = srcBitmap;

        srcWidth = srcBitmap.getWidth();

        srcHeight = srcBitmap.getHeight();

        Llog.debug("原图尺寸:" + srcWidth + "x" + srcHeight);

        newsBorderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.media_ps_border_news);

        movieBorderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.media_ps_border_movie);

        textPaint = new Paint();

        gpuImage = new GPUImage(this);

        // When this changes the checked state, onCheckedChanged sets psType to NEWS and calls
        // compoundPicture. That is why waitingPic, srcWidth, srcHeight, the border bitmaps and
        // textPaint must all be assigned above this line.
        newsRB.setChecked(true);

        srcCIV.setImageBitmap(srcBitmap);
        firstCIV.setImageBitmap(srcBitmap);
        secondCIV.setImageBitmap(srcBitmap);
        thirdCIV.setImageBitmap(srcBitmap);
        fourthCIV.setImageBitmap(srcBitmap);

        startTipInputCaption();

        // Stays busy until the 0x0111 message calls busyFinish.
        busyingNoBack(null);

        new Thread(new Runnable() {
            @Override
            public void run() {

                Llog.debug("初始化滤镜");

                // Calls run one after another because they all share the single gpuImage instance;
                // makeFilterEffect resets its image and filter on each call.
                firstBitmap = makeFilterEffect(new GPUImageEmbossFilter());
                secondBitmap = makeFilterEffect(new GPUImageSepiaToneFilter());
                thirdBitmap = makeFilterEffect(new GPUImageGrayscaleFilter());
                fourthBitmap = makeFilterEffect(new GPUImageSketchFilter());

                filterHandler.sendEmptyMessage(0x0111);
            }
        }).start();

    }

    private void startTipInputCaption() {

        // The null check makes repeated calls harmless; compoundPicture calls this on every render
        // with a template, and only one timer is kept.
        if (timer == null) {

            timer = new java.util.Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    filterHandler.sendEmptyMessage(0x0222);
                }
            }, 0, 1000);
        }
    }

    private void stopTipInputCaption() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Leaves the hint hidden, whichever blink state the last tick left it in.
        addCaptionBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops ticks already queued so none reaches addCaptionBtn after the screen is gone.
        filterHandler.removeMessages(0x0222);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Checking one radio button also unchecks another, which fires this listener with
        // isChecked false; only the newly checked button re-renders.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.media_ps_type_news_rb:
                    Llog.debug("选择新闻模版");
                    psType = PS_TYPE_NEWS;
                    break;
                case R.id.media_ps_type_movie_rb:
                    Llog.debug("选择电影模版");
                    psType = PS_TYPE_MOVIE;
                    break;
                case R.id.media_ps_type_src_rb:
                    Llog.debug("选择没有模版");
                    psType = PS_TYPE_NONE;
                    break;
                default:
                    break;
            }

            compoundPicture();

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case CaptionActivity.REQUEST_CODE_CAPTION:

                    CaptionObj co = (CaptionObj) data.getSerializableExtra("caption");

                    Llog.debug("返回字幕文本了：" + co);

                    // A caption that returns while psType is NONE is not stored, but the picture
                    // is still re-rendered.
                    if (co != null) {
                        if (psType == PS_TYPE_NEWS) {
                            newsCaptionObj = co;
                        } else if (psType == PS_TYPE_MOVIE) {
                            movieCaptionObj = co;
                        }

                        compoundPicture();
                    }

                    break;
            }
        }
    }


    /**
     * 分享
     */
    private void gotoShare() {

        // The file on disk can be reused only when no template is on and the original, unfiltered
        // bitmap is chosen. Any filter or template means resultBitmap differs from that file and
        // must be written out.
        if (psType == PS_TYPE_NONE && waitingPic == srcBitmap) {
            Llog.debug("分享原图 并 没有模版，所以不需要保存，就把最开始的srcPicPath分享除去即可。");
            waitSharePicPath = srcPicPath;
        } else {

            // The millisecond timestamp keeps each saved share under its own name, so earlier
            // shares in the cache are not overwritten.
            String pictureName = "Shared_PIC_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            String fullPath = AppCache.getInstance().getCachePath() + File.separator + pictureName;
            File picFile = FileUtil.savePicture(resultBitmap, fullPath);
            waitSharePicPath = picFile.getAbsolutePath();
        }

        ShareUtil.sharePic(MediaPhotoPSActivity.this, waitSharePicPath);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.media_ps_share_btn:
                Llog.debug("美化界面的分享按钮");
                gotoShare();
                break;

            case R.id.mdeia_ps_orieginal_btn:
                Llog.debug("美化界面的 原图 按钮");
                waitingPic = srcBitmap;
                compoundPicture();
                break;

            case R.id.mdeia_ps_filter1_btn:
                Llog.debug("美化界面的 滤镜1 按钮");
                waitingPic = firstBitmap;
                compoundPicture();
                break;

            case R.id.mdeia_ps_filter2_btn:
                Llog.debug("美化界面的 滤镜2 按钮");
                waitingPic = secondBitmap;
                compoundPicture();
                break;

            case R.id.mdeia_ps_filter3_btn:
                Llog.debug("美化界面的 滤镜3 按钮");
                waitingPic = thirdBitmap;
                compoundPicture();
                break;

            case R.id.mdeia_ps_filter4_btn:
                Llog.debug("美化界面的 滤镜4 按钮");
                waitingPic = fourthBitmap;
                compoundPicture();
                break;

            case R.id.media_ps_add_text_news_layout_btn:

                Llog.debug("添加字幕");
                // The caption screen is told the current template; its answer arrives in
                // onActivityResult and is stored for that template.
                CaptionActivity.jump(this, psType);
                break;

            default:
                // Any other clicked id just re-renders the current picture and template.
                compoundPicture();
                break;

        }
    }


    // 在waitingPic的基础上合成新闻、电影等框架
    private Bitmap compoundPicture() {

        if (psType != PS_TYPE_NONE) {

            startTipInputCaption();

            // These locals hide the fields of the same name. The canvas takes the chosen base
            // picture's size, while drawRect and the caption methods use the original's size from
            // the fields.
            int srcWidth = waitingPic.getWidth();
            int srcHeight = waitingPic.getHeight();

            Bitmap resultBm = Bitmap.createBitmap(srcWidth, srcHeight, waitingPic.getConfig());

            Canvas canvas = new Canvas(resultBm);

            // The base picture is drawn first so the border and text land on top of it.
            canvas.drawBitmap(waitingPic, new Matrix(), null);

            if (psType == PS_TYPE_NEWS) {
                drawRect(newsBorderBitmap, canvas);
                drawNewsCaption(newsCaptionObj, canvas);
            } else {
                drawRect(movieBorderBitmap, canvas);
                drawMovieCaption(movieCaptionObj, canvas);
            }

            resultBitmap = resultBm;

            previewIV.setImageBitmap(resultBitmap);

            return resultBitmap;
        } else {
            stopTipInputCaption();

            // With no template the chosen bitmap itself becomes the result, with no copy, so
            // sharing a filter saves that filtered bitmap.
            resultBitmap = waitingPic;
            previewIV.setImageBitmap(waitingPic);
            return resultBitmap;
        }
    }


    /**
     * @param borderSrcBitmap
     * @param canvas          画完四个边框的canvas
     */
    private void drawRect(Bitmap borderSrcBitmap, Canvas canvas) {

        // The whole border image is stretched to the original picture's full size, whatever its
        // own proportions.
        Rect srcRect = new Rect(0, 0, borderSrcBitmap.getWidth(), borderSrcBitmap.getHeight());

        Rect dstRect = new Rect(0, 0, srcWidth, srcHeight);

        canvas.drawBitmap(borderSrcBitmap, srcRect, dstRect, null);
    }


    private void drawNewsCaption(CaptionObj caption, Canvas canvas) {

        // For an original of 1080x587, the bottom band is 587*55/587 = 55 px high and the time
        // background is 1080*143/1080 = 143 px wide. The time text is about 34.2 px and the
        // caption about 40.8 px.
        int bgTimeAndTextH = srcHeight * 55 / 587; // 底部 时间文字 与 字幕 的高

        int bgTimeW = srcWidth * 143 / 1080; // 时间的灰色背景宽

        float timeSize = 0.058333334f * srcHeight;

        float contentSize = 0.06944445f * srcHeight;

        Llog.debug("计算后的文字大小.时间大小：" + timeSize + "; 字幕大小：" + contentSize);

        String currentTimeStr = DateUtil.DateToStringDefaultTimeZone(new Date(), "HH:mm");

        //画时间

        textPaint.setTextSize(timeSize);

        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);

        Paint.FontMetrics fm = textPaint.getFontMetrics();

        float timeStrWidth = textPaint.measureText(currentTimeStr);

        // Puts the text's vertical centre at the middle of the band. Note that bgTimeAndTextH / 2
        // is integer division, so a 55 px band gives 27.
        float textBaselineY = bgTimeAndTextH / 2 - fm.descent + (fm.bottom - fm.top) / 2;

        // The band is the bottom bgTimeAndTextH pixels, and the time is centred within the first
        // bgTimeW pixels of it.
        canvas.drawText(currentTimeStr, (bgTimeW - timeStrWidth) / 2, srcHeight + textBaselineY - bgTimeAndTextH, textPaint);

        //画字幕
        if (caption != null && !TextUtils.isEmpty(caption.getCnCaption())) {

            textPaint.setTextSize(contentSize);

            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);

            // The caption starts 10 px right of the time background, on the same baseline as the
            // time.
            canvas.drawText(caption.getCnCaption(), bgTimeW + 10, srcHeight + textBaselineY - bgTimeAndTextH, textPaint);
        }
    }

    /**
     * 画电影底部的英文、中文字幕
     *
     * @param caption
     * @param canvas
     */
    private void drawMovieCaption(CaptionObj caption, Canvas canvas) {

        // For an original 607 px high, the black band is 72 px, the English text about 33.7 px and
        // the Chinese text about 37.9 px.
        int blackHeight = srcHeight * 72 / 607; // 底部黑边的高

        float enCaptionSize = 20.0f / 360.0f * srcHeight;

        float cnCaptionSize = 25.0f / 400.0f * srcHeight;

        Llog.debug("计算后的文字大小.时间大小：" + enCaptionSize + "; 字幕大小：" + cnCaptionSize);

        if (caption != null) {

            textPaint.setAntiAlias(true);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);

            //画英文
            textPaint.setTextSize(enCaptionSize);

            Paint.FontMetrics fm = textPaint.getFontMetrics();

            float enCaptionWidth = textPaint.measureText(caption.getEnCaption());

            float enCaptionHeight = fm.descent - fm.ascent;

            float textBaselineY = enCaptionHeight - fm.bottom;

            // The y works out to srcHeight - blackHeight - fm.bottom, so the English line's lowest
            // glyph edge rests on the top of the black band, centred across the width.
            canvas.drawText(caption.getEnCaption(),
                    (srcWidth - enCaptionWidth) / 2,
                    srcHeight - blackHeight - enCaptionHeight + textBaselineY,
                    textPaint);

            //画中文
            textPaint.setTextSize(cnCaptionSize);

            fm = textPaint.getFontMetrics();

            float cnCaptionWidth = textPaint.measureText(caption.getCnCaption());

            float cnCaptionHeight = fm.descent - fm.ascent;

            textBaselineY = cnCaptionHeight - fm.bottom;

            // Placed one English line height higher, so the Chinese line sits directly above the
            // English one.
            canvas.drawText(caption.getCnCaption(),
                    (srcWidth - cnCaptionWidth) / 2,
                    srcHeight - blackHeight - enCaptionHeight - cnCaptionHeight + textBaselineY,
                    textPaint);
        }

    }


    private Bitmap makeFilterEffect(GPUImageFilter gpuImageFilter) {

        // Each call replaces the image and filter on the shared gpuImage, so the result depends
        // only on the filter passed in.
        gpuImage.setImage(srcBitmap);

        gpuImage.setFilter(gpuImageFilter);

        return gpuImage.getBitmapWithFilterApplied();
    }

}

/*
 * Draws a dot-matrix traffic graph in which each column shows a level as blue dots from the
 * bottom, with grey dots filling the rest of the 8 rows. onMeasure sizes the dots and columns from
 * the view and seeds the history. start runs a Timer task each second that sums the sizes from the
 * audio and video singletons, formats the total as KB and posts it to a Handler. The Handler sets
 * that text on the registered widgets and appends a column through setLevel; stop cancels the
 * timer.
 */
package arz.comone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import arz.comone.ui.play.audio.AudioDataCache;
import arz.comone.ui.play.video.VideoStreamData;
import arz.comone.utils.ValidatorUtil;

import cn.weltavex.uush.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FlowView extends View {
	private Context mContext;
	private int mViewHeight = 0;
	private int mViewWidth = 0;
	private Paint bluePaint;
	private Paint greyPaint;
	private int xNum;
	private final int yNum = 8;
	private int radius;
	/**
	 * Horizontal distance between column centres in pixels; the first column is centred at x 0.
	 */
	private int xSpace = 6;
	private int ySpace;
	private float endX;
	private float endY;

	/**
	 * Column levels, oldest first; setLevel keeps the list's length at xNum.
	 */
	private List<Integer> levelData = new ArrayList<Integer>();
	private Button streamSpeedButton;
	private Button fullStreamSpeedButton;
	private TextView streamSpeedTV;
	private TextView fullStreamSpeedTV;

	private void initData() {
		for (int i = 0; i < xNum; i++) {
			levelData.add(1);
		}
	}

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			mContext = context;
			initPaint();
		}
	}

	private void initPaint() {
		bluePaint = new Paint();
		bluePaint.setColor(mContext.getResources()
				.getColor(R.color.themecolor));

		bluePaint.setAntiAlias(true);
		bluePaint.setStyle(Paint.Style.FILL);

		greyPaint = new Paint();
		greyPaint.setColor(mContext.getResources().getColor(R.color.gray));

		greyPaint.setAntiAlias(true);
		greyPaint.setStyle(Paint.Style.FILL);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewHeight = getMeasuredHeight();
		mViewWidth = getMeasuredWidth();
		// Integer division, then truncation: height 220 gives radius 5 and row spacing 30.
		radius = (int) Math.floor(mViewHeight / 44);
		ySpace = radius * 6;
		// xNum follows the measured width, which is known before layout.
		xNum = (int) Math.floor(mViewWidth / xSpace);
		endX = (xSpace * (xNum - 1));
		// With spacing 30 and radius 5 this is 30 * 7 + 5 = 215, the centre of the bottom row;
		// width 600 gives 100 columns.
		endY = ySpace * (8 - 1) + radius;
		// Seeds only once, so a later measure keeps the existing history.
		if (ValidatorUtil.isEmpty(levelData)) {
			initData();
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for(int i=0;i<levelData.size();i++){
			for(int j=0;j<levelData.get(i);j++){
				// Row j sits ySpace * j above the bottom row, so low levels fill from the bottom
				// up.
				canvas.drawCircle(xSpace*i, endY-ySpace*j, radius, bluePaint);
			}
			for(int j=levelData.get(i);j<yNum;j++){
				canvas.drawCircle(xSpace*i, endY-ySpace*j, radius, greyPaint);
			}
		}
	}
	
	public void setLevel(int level){
		levelData.add(level);
		// Once the list reaches xNum + 1 entries the oldest is dropped, so the graph scrolls left
		// by one column per call.
		if(levelData.size()==xNum+1){
			levelData.remove(0);
		}
		invalidate();
	}
	public void setStreamSpeedButtion(Button button,Button fullbutton){
		streamSpeedButton=button;
		fullStreamSpeedButton=fullbutton;
	}
	public void setNetSpeedTextView(TextView streamSpeedTV,TextView fullStreamSpeedTV){
		this.streamSpeedTV=streamSpeedTV;
		this.fullStreamSpeedTV=fullStreamSpeedTV;
	}
	private Timer timer=null;
	public void start(){
		if (timer == null) {
			timer = new Timer();
		}
		// The ".0" pattern keeps one decimal, e.g. 12.34 becomes "12.3"; a zero speed is shown as
		// "0" by the check below.
		final DecimalFormat decimalFormat = new DecimalFormat(".0");
		// 每秒取一次值
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
                long l = AudioDataCache.instance.getNowSize()+ VideoStreamData.instance.getNowSize();
				//每秒传送的KB数
				float speedKB = l / 1000.0F;
                String speedstr="0";
                if(speedKB!=0){
                    speedstr=decimalFormat.format(speedKB);
                }
                // Built on the Timer thread and handed to the Handler, so the widget updates run
                // on the Handler's thread.
                Message msg=new Message();
				msg.obj=speedstr;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
	}
	/**
	 * Created with no Looper argument, so it runs messages on the thread that built the view.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String str=(String) msg.obj;
			if(streamSpeedButton!=null){
				streamSpeedButton.setText(str);
			}
			if(fullStreamSpeedButton!=null){
				fullStreamSpeedButton.setText(str);
			}
			if(streamSpeedTV!=null){
				streamSpeedTV.setText(str);
			}
			if(fullStreamSpeedTV!=null){
				fullStreamSpeedTV.setText(str);
			}
			setLevel(msg.arg1);
		}
	};
	public void stop(){
		if(timer!=null){
			timer.cancel();
			// A cancelled Timer cannot take new tasks, so it is dropped here and start builds a
			// fresh one.
			timer=null;
		}
	}
}

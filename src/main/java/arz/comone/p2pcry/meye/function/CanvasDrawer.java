/*
 * Shows decoded video frames on a SurfaceView. DrawYUV converts YUV to packed RGB ints through
 * native P2PYUV2RGB and hands them to DrawRGB. DrawRGB recomputes scale, offset and optional
 * 90-degree rotation only when the frame or view size changes, clearing the surface to black at
 * that point. It then draws every frame with the cached values. surfaceChanged and surfaceCreated
 * set the flags and sizes that trigger this recomputation; Start allocates the conversion buffer
 * and Stop drops it.
 */
package arz.comone.p2pcry.meye.function;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import arz.comone.utils.Llog;

import jnis.p2pCry.P2PCryJni;

//画图类，用于显示一个图片
@Deprecated
public class CanvasDrawer extends SurfaceView implements SurfaceHolder.Callback, ImageDrawerManager.IImageDrawer
{
	/*-----------------------结构变量---------------------------*/
	private SurfaceHolder 	m_holder;	//SurfaceView的容器

	/**
	 * Offsets are in frame pixels, because drawBitmap runs after canvas.scale.
	 */
	int 	m_nStartX =0;			//图片开始显示的X坐标
	int 	m_nStartY = 0;	  		//图片开始显示的Y坐标
	int 	m_nRotateX = 0;			//旋转图片的X坐标
	int 	m_nRotateY = 0;			//旋转图片的Y坐标
	float 	m_fScaleX = 1.0f;		//图片水平缩放
	float 	m_fScaleY = 1.0f;		//图片垂直缩放
	/**
	 * When true, frames are drawn rotated 90 degrees around (m_nRotateX, m_nRotateY).
	 */
	boolean m_bEddy = false;		//图片水平与垂直互换
	int 	m_nLastW = 0;			//最后的图片宽度
	int 	m_nLastH = 0;			//最后的图片高度
	/**
	 * Rotation is only chosen when this is 1.
	 */
	int 	m_nFullScreen = 0;		//全屏模式：0-不放大，1-放大

	public int m_nFullScreenType = 0;	//期望的屏幕大小：0-普通模式、1-全屏模式
	
	boolean m_bChangeSize = false;	//大小改变
	int 	m_nViewWidth = 0;		//View的宽度
	int 	m_nViewHeight = 0;		//View的高度
	private Canvas m_canvas = null;
	/*-----------------------常量和变量---------------------------*/
	private int[] m_buffer = null;
	
	/*-----------------------构造函数---------------------------*/
	public CanvasDrawer(Context context)
	{
		super(context);
		//对象
		System.gc();
		m_holder = this.getHolder();
		m_holder.addCallback(this);
	}
	/*-----------------------对外接口---------------------------*/
	//开始显示
	@Override
	public int Start()
	{
		setFocusable(true);
		requestFocus();
		int nSize = 1024*1024;
		// The buffer starts at 1024*1024 pixels; DrawYUV enlarges it when nWidth*nHeight does not fit.
		// After Stop it is null.
		m_buffer = new int[nSize];
		return 0;
	}
	//停止显示
	@Override
	public int Stop()
	{
		m_buffer = null;
		return 0;
	}
	//获取显示控件
	@Override
	public View GetView()
	{
		return this;
	}
	@Override
	public int Reset()
	{
		return 0;
	}
	//响应一些函数（不位参数也不位返回值的函数）
	@Override
	public int OnFunction(int nID)
	{
		return 0;
	}
	@Override
	public void setSingleTapListener(OnSingleTapListener singleTapListener) {
		
	}	
	//在图片节点显示图片
	@Override
	public void DrawYUV(byte[] pBuffer, int nWidth, int nHeight)
	{
		// The buffer grows only when it is non-null and too small: a 1280x720 frame (921600) fits
		// the initial 1048576, while 1920x1080 (2073600) gets a new array.
		if((m_buffer != null)&&(m_buffer.length < nWidth*nHeight))
			m_buffer = new int[nWidth*nHeight];
		P2PCryJni.P2PYUV2RGB(pBuffer, m_buffer,nWidth, nHeight);
		DrawRGB(m_buffer, nWidth, nHeight);
	}
	//在节点显示RGB文件
	@Override
	public void DrawRGB(int[] pBuffer, int nWidth, int nHeight) 
	{	
		//计算旋转缩放信息
		if((m_bChangeSize)||(m_nLastW != nWidth)||(m_nLastH != nHeight))
		{
			m_bChangeSize = false;
			m_nLastW = nWidth;
			m_nLastH = nHeight;
			//是否需要翻转
			if((m_nFullScreen==1)&&((nWidth/nHeight)>(m_nViewWidth/m_nViewHeight)))
			{
				m_bEddy = true;
			}
			else
			{
				m_bEddy = false;
			}
			//清屏
			m_canvas = m_holder.lockCanvas(null);
			if(m_canvas != null)
			{
				Paint mPaint = new Paint();
				mPaint.setColor(Color.BLACK);				// 绘笔色
		        m_canvas.drawRect(new Rect(0,0,m_nViewWidth,m_nViewHeight), mPaint);
		        m_holder.unlockCanvasAndPost(m_canvas);
			}
			//清空偏移位置
			m_nStartX =0;
			m_nStartY = 0;
			if(m_bEddy)
			{
				// Rotated case: the frame height is fitted to the view width. For a 1080x1920 view
				// and a 1280x720 frame, the scale is 1.5, f is 0 and the pivot is (540, 540).
				m_fScaleX = ((float)m_nViewWidth)/((float)m_nLastH);
				m_fScaleY = m_fScaleX;
				float f = m_nViewHeight - m_nLastW*m_fScaleY;
				f = f/2;
				m_nRotateX = (int)((m_nViewWidth - f)/2);
				m_nRotateY = (int) (m_nRotateX + f);
			}
			else
			{
				m_fScaleX = ((float)m_nViewWidth)/((float)m_nLastW);
				m_fScaleY = ((float)m_nViewHeight)/((float)m_nLastH);
				// The smaller factor is used on both axes and the other axis is centred, dividing
				// by the scale because offsets are scaled. For a 1920x1080 view and a 640x480
				// frame, the scale is 2.25 and m_nStartX is 106.
				if(m_fScaleX<m_fScaleY)
				{
					m_fScaleY = m_fScaleX;
					m_nStartY = (int) ((m_nViewHeight - m_nLastH*m_fScaleY)/(m_fScaleY*2));
				}
				else
				{
					m_fScaleX = m_fScaleY;
					m_nStartX = (int) ((m_nViewWidth - m_nLastW*m_fScaleX)/(m_fScaleX*2));
				}
			}
		}
		//旋转画图
		m_canvas = m_holder.lockCanvas(null);
		if(m_canvas != null)
		{
			if(m_bEddy)
				m_canvas.rotate(90, m_nRotateX, m_nRotateY);	
			m_canvas.scale(m_fScaleX,m_fScaleY);		
			// The stride equals the frame width, so rows are read back to back.
			m_canvas.drawBitmap(pBuffer, 0, m_nLastW, m_nStartX, m_nStartY, m_nLastW, m_nLastH, false, null);
			m_holder.unlockCanvasAndPost(m_canvas);
		}
	}
	/***************************************
	 * Sureface 改变函数
	 * ***********************************/
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// Only a real size change sets the flag, which makes the next DrawRGB recompute the
		// layout.
		if((width != m_nViewWidth)||(height != m_nViewHeight))
		{
			m_nViewWidth = width;
			m_nViewHeight = height;
			m_bChangeSize = true;
		}
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		Llog.debug("surfaceCreated");
		// Zeroing the last frame size makes the next frame recompute the layout and clear the new
		// surface.
		m_nLastW = 0;
		m_nLastH = 0;
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		Llog.debug("surfaceDestroyed");	
	}
	@Override
	public void setDragEdgeListener(OnDragEdgeListener onDragEdgeListener) {
		
	}
}

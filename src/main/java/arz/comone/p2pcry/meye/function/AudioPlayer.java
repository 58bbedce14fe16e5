/*
 * Plays PCM audio that arrives in byte chunks. SendData copies each chunk into a pooled buffer
 * from FrameMemoryFactory and queues it while holding a lock from P2PCryJni. A worker thread
 * started by Start pops the frames, writes them to a streaming AudioTrack and returns each buffer
 * to the pool. Start must run before SendData, because Start creates the lock handle, the pool and
 * the track. Stop signals the thread, waits for it, and then releases the queue, track, lock and
 * pool.
 */
package arz.comone.p2pcry.meye.function;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import arz.comone.p2pcry.meye.camerasdk.FrameMemoryFactory;

import java.util.LinkedList;
import java.util.Queue;

import jnis.p2pCry.P2PCryJni;

public class AudioPlayer implements Runnable
{
	/**
	 * Cleared only by run when its loop exits; Stop polls it after the join.
	 */
	private volatile boolean m_isRunning;     				    	//是否正在工作
	/**
	 * Polled by run on each pass; true makes the worker loop exit.
	 */
	private volatile boolean m_isEnd;							//是否需要停止
	private Thread m_thread;							//线程对象
	/**
	 * Native lock handle from PLCreate; it is 0 until Start runs.
	 */
	private int m_hLock;									//锁
	public Queue<CAudioFrame> m_queuePicture;			//音频队列
	private FrameMemoryFactory m_memoryFactory;				//音频缓存
	private int m_nFrequency;								//频率
	private int m_nChannel;								//声道
	private int m_nSampBit;								//位深
	private AudioTrack m_AudioTrack;

	/*------------------------音频数据结构-----------------------------------*/
	public class CAudioFrame
	{
		private byte[] m_data;								//音频缓冲
		private int m_nLength;								//音频载荷大小
		private int m_nIndex;								//缓存索引

		CAudioFrame()
		{
		}
		
		//获取数据类型
		public int GetType()
		{
			return 0;
		}
	}
	/*------------------------构造函数--------------------------------------*/
	//构造函数
	public AudioPlayer()
	{
		m_isRunning = false;    		    			//是否正在工作
		m_isEnd	= true;					//是否需要停止
		m_thread = null;						//线程对象
		m_hLock	= 0;								//锁
		m_queuePicture = new LinkedList<CAudioFrame>();		//音频队列
		m_memoryFactory = new FrameMemoryFactory(2048);		//音频缓存
		m_nFrequency = 8000;						//频率
		m_nChannel = 2;							//声道
		m_nSampBit = AudioFormat.ENCODING_PCM_16BIT;//位深
		m_AudioTrack = null;
	}
	
	/*------------------------队列操作--------------------------------------*/
	//从队列中获取一个
	synchronized CAudioFrame Pop()
	{
		CAudioFrame audioFrame = null;
		// The native lock is taken as well as the monitor because SendData uses only the native
		// lock, so queue access from both sides is serialized on it.
		P2PCryJni.PLLock(m_hLock);
		int nSize = m_queuePicture.size();
		if(nSize > 0)
		{
			audioFrame = m_queuePicture.poll();
		}
		P2PCryJni.PLUnLock(m_hLock);
		return audioFrame;		
	}
	/*------------------------创建与释放--------------------------------------*/
	//开始
	public int Start()
	{
		//锁
		m_hLock = P2PCryJni.PLCreate();
		//播放缓冲区
		int nSize = 25;
		m_memoryFactory.Create( nSize );
		//播放缓冲区
		int nBuffer= AudioTrack.getMinBufferSize(m_nFrequency, m_nChannel, m_nSampBit);
		//播放类
		m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, m_nFrequency, m_nChannel, m_nSampBit, nBuffer, AudioTrack.MODE_STREAM);
		// The track is playing before the thread starts, so the first write from HandlePlay
		// streams out at once.
		m_AudioTrack.play();
        //开始读取
		m_isRunning = true;
		m_isEnd = false;
		m_thread = new Thread(this);
		m_thread.setPriority(Thread.MAX_PRIORITY);
		m_thread.start();
		return 0;
	}
	//结束
	public int Stop()
	{
		if(m_thread != null)
		{
		
			m_isEnd = true;					//要求停止
			try 
			{
				// join returns only after run has set m_isRunning to false, so the sleep loop
				// below ends without waiting.
				m_thread.join();						//等待线程运行完毕
				while(m_isRunning)
				{
					Thread.sleep(10);
				}
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			// Queued frames are dropped here; their pool buffers are released by FreeAllMemory
			// below.
			m_queuePicture.clear();				//清空队列
			//删除播放类
			if(m_AudioTrack != null)
			{
				m_AudioTrack.stop();
				m_AudioTrack.release();
			}
			P2PCryJni.PLDelete(m_hLock);			//删除锁
			m_memoryFactory.FreeAllMemory();		//释放所有内存
			m_memoryFactory.Delete();				//删除内存
		}		
		return 0;
	}
	//收到数据
	public void SendData(byte[] abtData, int nOffset, int nLength)
	{
		// Null or empty input is ignored; the copy below always reads from index 0 of abtData.
		if((abtData == null)||(abtData.length == 0))return;	
		P2PCryJni.PLLock(m_hLock);		
		int nIndex = m_memoryFactory.GetMemory( nLength );
		// -1 means the pool gave no buffer; the chunk is dropped and the lock is released before
		// returning.
		if(nIndex == -1)
		{
			P2PCryJni.PLUnLock(m_hLock);
			return;
		}
		//生成类
		CAudioFrame audioFrame = new CAudioFrame();
		audioFrame.m_nLength = nLength;
		audioFrame.m_data = m_memoryFactory.m_memory[nIndex].m_buffer;
		audioFrame.m_nIndex = nIndex;
		//复制数据
    	System.arraycopy(abtData, 0, audioFrame.m_data, 0, nLength);
		//放入队里
    	m_queuePicture.add(audioFrame);
		//释放锁
		P2PCryJni.PLUnLock(m_hLock);		
	}	
	/*-------------------------任务管理-----------------------------------*/
	//播放一帧，并删除帧
	int HandlePlay()
	{
		int nSize = 0;
		CAudioFrame audio = Pop();
		//获取数据
		if(audio != null)
		{
			try
			{
				// A failed write is only printed, and the buffer is still returned to the pool
				// below.
				m_AudioTrack.write(audio.m_data, 0, audio.m_nLength);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			//释放内存
			m_memoryFactory.FreeMemory(audio.m_nIndex);
			//请求继续
			nSize = 1;
		}
		return nSize;
	}
	/*-------------------------线程执行-----------------------------------*/
	@Override
	public void run() 
	{
		while(m_isEnd == false)
		{
			//播放一帧
			int nActionCount = HandlePlay();
			// An empty queue makes the loop sleep 10 ms; after a played frame it loops again at
			// once.
			if(nActionCount <= 0)
			{
				//如果没有执行的操作则睡眠10ms
				try 
				{
					Thread.sleep(10);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
		}
		//结束
		m_isRunning = false;		
	}	
}

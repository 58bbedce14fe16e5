/*
 * Reads playback frames from a native reader on a background thread, decodes video and audio with
 * two native frame decoders, and passes the decoded bytes to a StreamObserver. Create must run
 * before Start, because Start drains the reader and builds the session from that handle. Stop sets
 * m_isEnd, joins the worker, then deletes both decoders and the session. Delete frees the reader
 * last. Once the worker is running, only it uses the reused buffers m_bufferIn and m_bufferByte.
 * The volatile flags m_isEnd and m_isRunning are how the caller and the worker coordinate.
 */
package arz.comone.p2pcry.meye.camerasdk;

import arz.comone.p2pcry.StreamObserver;
import arz.comone.utils.Llog;

import jnis.p2pCry.P2PCryJni;

// 用来: 处理回放的音视频数据流
public class PlaybackItem implements Runnable 
{
	// 声明变量
	BufferIn 		m_bufferIn 		 = new BufferIn(1048576);
	/**
	 * Starts true so video is only decoded from an I-frame onward; it is set back to true when
	 * frames pile up and again in Stop.
	 */
	private boolean m_bWaitForIFrame = true;

	/**
	 * Allocated in Start at 3145728 bytes; every decoded data length is checked against its length
	 * before the copy into it.
	 */
	private byte[]   m_bufferByte 		 = null;

	// 标记工作线程是否正在运行   true:工作线程正在运行    false:工作线程已停止运行
	private volatile boolean  m_isRunning 		 = false;

	// 标记是否要求工作线程停止运行   true:要求停止运行    false:继续运行
	private volatile boolean  m_isEnd 			 = true;
	// 工作线程
	private Thread   m_thread 	    	 = null;

	// 视频解码器的标记
	private int      m_frameVideoDecoder = 0;
	// 音频解码器的标记
	private int      m_frameAudioDecoder = 0;
	// client的句柄
	private int      m_client 			 = 0;
	// session的句柄
	private int      m_session 			 = 0;
	// reader的句柄
	private int      m_reader 			 = 0;
	// 数据的回调接口
	private StreamObserver m_observer 	 = null;

	// 用户（查看）  索引
	private int      m_nUserID 		 = 0;

	// ----------------------------------------------------------------------------------------------
    public PlaybackItem()
	{
    	m_bWaitForIFrame = true;
    	m_session 		 = 0;
    	m_client 		 = 0;
    	m_reader 		 = 0;
    }

	// 创建reader
    public int Create()
	{
		// The returned handle is kept for Start and Delete; 0 is returned whatever the native call
		// gave.
		m_reader = P2PCryJni.P2PCreateReader();
		return 0;
	}

    // 销毁reader
	public int Delete()
	{
		// Guarded so a second Delete does not free the reader again.
		if (m_reader != 0)
		{
			P2PCryJni.P2PDeleteObject(m_reader);
			m_reader = 0;
		}
		return 0;
	}

	// 开始按照发送的数据命令
	public int Start(int client, int nChannel, int sessionID, int nUserID,
			int nBufferSize, StreamObserver observer)
	{
		m_nUserID = nUserID;
		m_client  = client;

		m_observer = observer;

		// A 12-byte command of three ints, written in order and passed to P2PCreateSession with
		// length 12.
		BufferOut bufferOut = new BufferOut(12);
		bufferOut.SetIntToByteBuffer(3);
		bufferOut.SetIntToByteBuffer(0);
		bufferOut.SetIntToByteBuffer(0);

		int frame;
		// Frees every frame still queued in the reader so playback starts without old data; the
		// loop ends when the reader returns 0.
		do
		{
			frame = P2PCryJni.P2PReaderGetFrame(m_reader);
			if (frame != 0)
			{
				P2PCryJni.P2PReaderFreeFrame(frame);
			}
		}
		while (frame != 0);

		m_frameVideoDecoder = P2PCryJni.P2PCreateFrameDecoder(
				1, 100, 512000);
		m_bufferByte = new byte[3145728];

		m_frameAudioDecoder = P2PCryJni.P2PCreateFrameDecoder(20, 0, 1024);
		// Channel goes in the upper 16 bits and 3 in the lower; e.g. channel 2 gives 2<<16 =
		// 131072, plus 3 = 131075.
		nChannel = nChannel << 16;
		nChannel = nChannel + 3;

		m_session = P2PCryJni.P2PCreateSession(
				client, nChannel, m_reader, bufferOut.m_pBuffer, 12, 1,
				nBufferSize);


		// Set before the thread starts so Stop's wait loop sees true until run has left its loop.
		m_isRunning = true;

		// Must be cleared before start, otherwise run would exit at once.
		m_isEnd = false;
		m_thread = new Thread(this);
		m_thread.start();

		return 0;
	}


	// 工作线程
	public void run() 
	{
		while (!m_isEnd)                                                      // 控制线程是否停止的标记
		{
			// Sleeps 10 ms only when no frame was read, so queued frames are handled back to back.
			int nActionCount = handleReplayStream();
			if (nActionCount <= 0)
			{
				try {
					Thread.sleep(10);
				} 
				catch (InterruptedException e1) 
				{
					e1.printStackTrace();
				}
			}
		}

		// Cleared only after the loop, which is what Stop polls for.
		m_isRunning = false;
	}

	/**
	 * Returns 0 when the reader is empty and 1 otherwise, including for oversized or dropped
	 * frames. Each frame it gets is freed exactly once: either on the length check or after the
	 * switch.
	 */
	private int handleReplayStream()
	{
		// 读取 网络数据帧
		int frame = P2PCryJni.P2PReaderGetFrame(m_reader);
		// 查看接收到的  数据
		if (frame == 0)              // 判断  帧数据 是否是空帧
		{
			Llog.im("\u6ca1\u6709\u6536\u5230 \u56de\u653e\u7684 \u97f3\u89c6\u9891\u6d41");
			// 帧数据  为空
			return 0;       // 数据帧为空   || 没有接收到数据
		}
		Llog.wm("\u5904\u7406 \u56de\u653e\u7684 \u97f3\u89c6\u9891\u6d41");
		// TODO 处理音频 数据类型    |    视频数据类型
		// frame不为空

		/*
		采用 帧数据    解析的方法
		 */
		int nFrameCount = P2PCryJni.P2PReaderGetSize(m_reader);
		// 设备实际 接受 并解码的 数据速率
		P2PCryJni.P2PGetReceiveRate();

		// A negative length or one larger than the 1048576-byte input buffer is discarded before
		// any copy.
		int length = P2PCryJni.P2PFrameGetLength(frame);     // 帧数据的长度
		if (length < 0 || length > m_bufferIn.m_pBuffer.length)
		{
			P2PCryJni.P2PReaderFreeFrame(frame);
			return 1;
		}
		// 装载  每一帧 的 数据
		m_bufferIn.Reset();
		P2PCryJni.P2PFrameGetData(frame, m_bufferIn.m_pBuffer, length);

		// The frame header is two shorts and two ints (12 bytes), read in order by the buffer's
		// cursor.
		short vendor = 			m_bufferIn.GetShortFromByteBuffer();
		short nType = 			m_bufferIn.GetShortFromByteBuffer();
		int nHighTime = 		m_bufferIn.GetIntFromByteBuffer();
		int nLowTime = 			m_bufferIn.GetIntFromByteBuffer();
		// The time is converted only when the high word is non-zero; HL2Time fills seven ints,
		// which are only logged.
		if(nHighTime != 0)
		{
			int[] time = new int[7];                        // 时间-- time的解析
			P2PCryJni.HL2Time(nHighTime, nLowTime, time);

			Llog.debug("Playback:    " + Integer.toString(vendor) + "-" + Integer.toString(time[0]) + "-" + Integer.toString(time[1]) + "-" + Integer.toString(time[2]) + "-" + Integer.toString(time[3]) + "-" + Integer.toString(time[4]) + "-" + Integer.toString(time[5]) + "-" + Integer.toString(time[6]));
		}
		switch (nType)
		{
			// The backlog is the reader size taken before this frame. At 30 or more, this frame is
			// dropped without decoding and video waits for the next I-frame.
			case 1:
				// 视频类型
				if (nFrameCount >= 30)
				{
					m_bWaitForIFrame = true;                  // 积压帧过多, 丢弃直到下一个I帧
					break;
				}
				// 去除 视频时 的 数据    get类 提取信息（数据）的解析过程   得到    宽度     长度
				// short          short       int        int          int
				// 帧类型          帧编号       宽度        高度          帧数据长度
				short nFrameType = 		m_bufferIn.GetShortFromByteBuffer();
				short nFrameNumber = 	m_bufferIn.GetShortFromByteBuffer();
				int nWidth = 			m_bufferIn.GetIntFromByteBuffer();
				int nHeight = 			m_bufferIn.GetIntFromByteBuffer();
				int nDataLen = 			m_bufferIn.GetIntFromByteBuffer();

				// Only frame type 1 ends the wait; other types are decoded only after one has been
				// seen.
				if (nFrameType == 1)                                          // 帧类型为1  是 I帧
				{
					m_bWaitForIFrame = false;
				}

				if (!m_bWaitForIFrame)                                    // 可以  处理  视频数据 的  标记位
				{
					// The Y offset is reset to 0 before every decode.
					P2PCryJni.P2PSetYOffset(m_frameVideoDecoder, 0);

					// 第一阶段 解码
					int res = P2PCryJni.P2PFrameDecode(
							m_frameVideoDecoder, frame);

					// A positive result means decoded data is ready; it is released on every path
					// inside this block.
					if (res > 0)                                                                                      // 结果有返回数据
					{
						int size = P2PCryJni.P2PGetResultHeaderLength(m_frameVideoDecoder);  // 视频数据 帧头长度
						if (size < 0 || size > m_bufferIn.m_pBuffer.length)
						{
							P2PCryJni.P2PReleaseResultData(m_frameVideoDecoder);
							break;
						}
						m_bufferIn.Reset();
						P2PCryJni.P2PGetResultHeader(m_frameVideoDecoder, m_bufferIn.m_pBuffer, size);

						// Skips seven result-header fields (two shorts, five ints) to reach the
						// data length. Width and height for the callback come from the frame
						// header, not from here.
						m_bufferIn.GetShortFromByteBuffer();
						m_bufferIn.GetShortFromByteBuffer();
						m_bufferIn.GetIntFromByteBuffer();
						m_bufferIn.GetIntFromByteBuffer();
						m_bufferIn.GetIntFromByteBuffer();
						m_bufferIn.GetIntFromByteBuffer();
						m_bufferIn.GetIntFromByteBuffer();
						nDataLen = m_bufferIn.GetIntFromByteBuffer();                   // 数据帧的  长度
						if (nDataLen < 0 || nDataLen > m_bufferByte.length)
						{
							P2PCryJni.P2PReleaseResultData(m_frameVideoDecoder);
							break;
						}

						P2PCryJni.P2PGetResultByteData(m_frameVideoDecoder, m_bufferByte, nDataLen);

						// 视频的yuv数据可以 实现播放等操作
						m_observer.OnYUVData(this, m_bufferByte,
								nWidth, nHeight, m_nUserID);

						P2PCryJni.P2PReleaseResultData(m_frameVideoDecoder);
					}
				}
				break;
			// Audio is decoded whatever the backlog or I-frame state; the three header fields read
			// below only move the cursor.
			case 2:
				// 音频类型
				// 去除 音频时 的 数据    get类 提取信息（数据）的解析过程
				// short          short     int
				short nAudioType = 			m_bufferIn.GetShortFromByteBuffer();
				short nAudioPack = 			m_bufferIn.GetShortFromByteBuffer();
				int   nAudioDataLen = 		m_bufferIn.GetIntFromByteBuffer();

				// 第一阶段 解码
				int res = P2PCryJni.P2PFrameDecode(m_frameAudioDecoder, frame);
				if (res > 0)
				{
					int size = P2PCryJni.P2PGetResultHeaderLength(m_frameAudioDecoder);
					// As on the video path, the audio result is released on these early exits.
					if (size < 0 || size > m_bufferIn.m_pBuffer.length)
					{
						P2PCryJni.P2PReleaseResultData(m_frameAudioDecoder);
						break;
					}
					m_bufferIn.Reset();
					P2PCryJni.P2PGetResultHeader(m_frameAudioDecoder, m_bufferIn.m_pBuffer, size);


					// Skips two shorts and two ints, then reads a frame length and another short,
					// which are unused, before the data length.
					m_bufferIn.GetShortFromByteBuffer();
					m_bufferIn.GetShortFromByteBuffer();


					m_bufferIn.GetIntFromByteBuffer();

					m_bufferIn.GetIntFromByteBuffer();
					short nFrameLen = 			m_bufferIn.GetShortFromByteBuffer();
					m_bufferIn.GetShortFromByteBuffer();
					nDataLen = 					m_bufferIn.GetIntFromByteBuffer();   // 数据长度
					if (nDataLen < 0 || nDataLen > m_bufferByte.length)
					{
						P2PCryJni.P2PReleaseResultData(m_frameAudioDecoder);
						break;
					}

					// 获取到  数据流的数据信息
					P2PCryJni.P2PGetResultByteData(m_frameAudioDecoder, m_bufferByte, nDataLen);

					// 数据  回放数据
					m_observer.OnAudioData(this, m_bufferByte, nDataLen, m_nUserID);

					P2PCryJni.P2PReleaseResultData(m_frameAudioDecoder);
				}

				break;   // 解析解码完成     开始播放数据
		}

		// Reached for video, audio and any other type, which falls through the switch without
		// processing.
		P2PCryJni.P2PReaderFreeFrame(frame);
		return 1;
	}
    // 停止该功能
	public int Stop()
	{
		// Does nothing without a session, so Stop before Start or a second Stop has no effect.
		if (m_session != 0)
		{
			m_isEnd = true;
			try
			{
				// If interrupted, the wait is cut short and the code still goes on to delete the
				// decoders.
				m_thread.join();

				while (m_isRunning)
					Thread.sleep(10);
			} 
			catch (InterruptedException e) 
			{
			}

			// Decoders are deleted only after the worker has stopped, since it uses them for every
			// frame.
			if (m_frameVideoDecoder != 0)
			{
				P2PCryJni.P2PDeleteFrameDecoder(m_frameVideoDecoder);
				m_frameVideoDecoder = 0;
			}

			if (m_frameAudioDecoder != 0)
			{
				P2PCryJni.P2PDeleteFrameDecoder(m_frameAudioDecoder);
				m_frameAudioDecoder = 0;
			}

			if (m_session != 0)
			{
				P2PCryJni.P2PDeleteObject(m_session);
				m_session = 0;
			}

			// So the next Start begins decoding at an I-frame.
			m_bWaitForIFrame = true;
		}
		return 0;
	}
}

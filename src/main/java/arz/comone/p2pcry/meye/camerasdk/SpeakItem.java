/*
 * Sends microphone audio to the device. AudioCapture calls OnAudioCapture, which encodes the
 * samples as G.711A and sends them over the native session opened by Start. Start must run first
 * so m_session is non-zero; Stop deletes the session.
 */
package arz.comone.p2pcry.meye.camerasdk;

import arz.comone.p2pcry.meye.function.AudioCapture;
import arz.comone.ui.play.AudioDecoderG711A;
import arz.comone.utils.Llog;

import java.util.Arrays;

import jnis.p2pCry.P2PCryJni;

// 用来:  处理对讲的数据发送
// 回调服务接口 获取 语音数据
public class SpeakItem implements AudioCapture.IAudioCaptureNotify
{
	private int 	m_client 	= 0;
	private int 	m_session 	= 0;
	private int 	m_nUserID 	= 0;
    AudioDecoderG711A audioDecoderG711A = new AudioDecoderG711A();
    // ----------------------------------------------------
	public SpeakItem()
	{
		m_session 	= 0;
		m_client 	= 0;
	}
	// -----------------------------------------------
	// 对讲的  流媒体
	@Override
	public int OnAudioCapture(byte[] data, int len) 
	{
		Llog.info("\u53d1\u9001\u5bf9\u8bb2\u6570\u636e\u7ed9\u8bbe\u5907\uff0c len\uff1a"+ len +";   byte[]:"+ Arrays.toString(data));
		if (len > 0)
		{
			// 将其他格式转化成 g711a 格式
			byte[] talkDataBuffer = new byte[len];
			// The encoded output is at most len bytes; it is then copied into an array of exactly
			// encodeLen bytes.
			int encodeLen = audioDecoderG711A.encode(data, 0, len, talkDataBuffer);

			byte[] newBuff = new byte[encodeLen];
			System.arraycopy(talkDataBuffer, 0, newBuff,0, encodeLen);

			// Sends only when encoding produced bytes.
			if(encodeLen>0) {
				// 获取到数据发送出去
				P2PCryJni.P2PSessionSend(m_session, newBuff, newBuff.length);
			}
		}
		return 0;
	}

	public int Create()
	{
		return 0;
	}

	public int Delete()
	{
		
		return 0;
	}

	public int Start(int client, int nChannel, int nUserID, int nBufSize)
	{
		m_nUserID = nUserID;
		m_client  = client;
		
		BufferOut bufferOut = new BufferOut(4);
		bufferOut.SetIntToByteBuffer(1);
		
		// Channel in the upper 16 bits plus 2; e.g. channel 1 gives 65536 + 2 = 65538.
		nChannel = nChannel << 16;
		nChannel = nChannel + 2;

		// No reader is attached (0), and the command is a single int of 4 bytes.
		m_session = P2PCryJni.P2PCreateSession(m_client, nChannel, 0, bufferOut.m_pBuffer, 4, nBufSize, 1);
		
		return 0;
	}
	
	public int Stop()
	{
		if (m_session != 0)
		{
			P2PCryJni.P2PDeleteObject(m_session);
			m_session = 0;
		}
		
		return 0;
	}
}

/*
 * Wraps a streaming AudioTrack that plays raw 16-bit mono PCM at the JNI sample rate.
 * prepareVoiceConfigPlayer must run first to create and start the track; putPCMData then queues
 * bytes, and Stop stops and releases the track.
 */
package arz.comone.ui.config;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import jnis.voiceConfig.VoiceConfigJni;

public class VoiceConfigPlayer {
	private AudioTrack audioTrack;

	public void prepareVoiceConfigPlayer() {
		int m_nChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int m_nSampBit = AudioFormat.ENCODING_PCM_16BIT;
		int m_nFrequency = VoiceConfigJni.SAMPLE_RATE;

		int minBufSize = AudioTrack.getMinBufferSize(m_nFrequency,
				m_nChannel, m_nSampBit);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				m_nFrequency, m_nChannel, m_nSampBit,
				minBufSize, AudioTrack.MODE_STREAM);
		audioTrack.play();
	}

	/**
	 * Null or empty arrays are skipped; write errors are printed, not thrown.
	 */
	public void putPCMData(byte[] data, int offset, int length) {
		if (data == null || data.length == 0)
			return;
		try {
			audioTrack.write(data, offset, length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int Stop() {
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
		}
		return 0;
	}

}

/*
 * Groups an AVStreamItem, an AudioFirstStreamItem and a RecordItem for one device and forwards
 * lifecycle calls to them. Create gives the device to the RecordItem. startDealStream starts both
 * stream items with the same RecordItem. Statistics come from the AV item alone.
 */
package arz.comone.p2pcry.meye.camerasdk;

import android.os.Handler;

import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.StreamObserver;

import com.norretro.sharklibrary.entrance.SharkHeader;

// 用来:  各单类型 流媒体处理  的统一控制
public class StreamItem
{
	private AVStreamItem 		avStreamItem 		= new AVStreamItem();
	private AudioFirstStreamItem audioFirstStreamItem = new AudioFirstStreamItem();
	private RecordItem 			recordItem 			= new RecordItem();
    // 预览时的 流媒体数据  和对讲时产生的 数据处理


	public  int Create(ViewDeviceJson viewDeviceJson)
	{
		avStreamItem.Create();
		audioFirstStreamItem.Create();
		recordItem.Create(viewDeviceJson);
		return 0;
	}

	public  int Delete()
	{
		audioFirstStreamItem.Delete();

		avStreamItem.Delete();

		recordItem.Delete();
		return 0;
	}

	public void startDealStream(
			int client, int channel, int sessionID, int userID,
			int bufferSize, StreamObserver streamObserver, Handler handler,
			SharkHeader.SharkDetectionCallback sharkDetectionCallback)
	{
		// The audio-first item is given a fixed 20 where the AV item gets the caller's bufferSize.
		audioFirstStreamItem.startDealAudioFirst(
				client, channel, sessionID, userID,
				20, streamObserver, recordItem);

		avStreamItem.startDealStream(client, channel,sessionID, userID, bufferSize,streamObserver,recordItem, handler, sharkDetectionCallback);
	}

	public void setNeedDetection(boolean needDetection)
	{
		avStreamItem.setNeedDetection(needDetection);
	}

	public void setAudioPlay(boolean playAudio)
	{
		avStreamItem.setAudioPlay(playAudio);
		audioFirstStreamItem.setAudioPlay(playAudio);
	}

	/**
	 * Stream items are released before recordItem, whose release also stops any recording.
	 */
	public void release()
	{
		avStreamItem.release();

		audioFirstStreamItem.release();

		recordItem.release();
	}

	public void snapshot(Handler handler)
	{
		recordItem.snapshot(handler);
	}
	/**
	 * Both branches assign the same RecordItem. Enabling assigns it before starting the file;
	 * disabling closes the file first.
	 */
	public void enableRecord(boolean enable)
	{
		if(enable)
		{
			audioFirstStreamItem.recordItem	= recordItem;  //  判断标记为真  录像功能使用
			avStreamItem.recordItem			= recordItem;
			recordItem.startRecord();
		}
		else
		{
			recordItem.stopRecord();              // 真实 关闭音视频流的  录像功能
			audioFirstStreamItem.recordItem	= recordItem;
			avStreamItem.recordItem			= recordItem;
		}
	}
	public StreamStatistics getStreamStatistics() {

		return avStreamItem.getStreamStatistics();
	}
}

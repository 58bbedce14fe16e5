/*
 * Audio-only counterpart of the stream handler. Create makes the reader, and startDealAudioFirst
 * drains it, creates an audio decoder and a session whose low 16 bits are fixed at 4, and starts a
 * worker thread. release stops the thread and frees the decoder and session, and Delete frees the
 * reader. The worker polls handleAudioFirstStream, which decodes type 2 frames for the RecordItem
 * and, when playback is on, for the StreamObserver; frames of other types are freed unprocessed.
 */
package arz.comone.p2pcry.meye.camerasdk;

import arz.comone.p2pcry.StreamObserver;

import jnis.p2pCry.P2PCryJni;

public class AudioFirstStreamItem implements Runnable
{
  private Thread  thread;

  private int           audioFrameDecoder = 0;

  private int client = 0;
  private int session = 0;
  private int reader = 0;
  private int userID = 0;

  public RecordItem recordItem;
  private StreamObserver streamObserver = null;

  private volatile boolean isRunning = false;
  private volatile boolean isEnded = true;
  private boolean isPlayAudio = true;

  private BufferIn bufferIn;

  private byte[] decodedBuffer;

  /**
   * Both buffers are fixed at 2048 bytes: longer frame data and result headers are cut by
   * clampLength, and decoded audio longer than that is dropped.
   */
  public AudioFirstStreamItem()
  {
    bufferIn = new BufferIn(2048);
    decodedBuffer = new byte[2048];
  }

  public void startDealAudioFirst(int client, int channel, int sessionID, int userID, int bufferSize,StreamObserver streamObserver,
                                  RecordItem recorditem)
  {
    this.userID = userID;
    this.streamObserver = streamObserver;
    this.client = client;
    this.recordItem = recorditem;

     BufferOut bufferOut = new BufferOut(12);
     bufferOut.SetIntToByteBuffer(2);
     bufferOut.SetIntToByteBuffer(0);
     bufferOut.SetIntToByteBuffer(0);
    // Frames left from an earlier session are freed first; reader comes from Create, so Create
    // must run before this method.
    int staleFrame;
    while(0 != (staleFrame = P2PCryJni.P2PReaderGetFrame(reader))) {
      P2PCryJni.P2PReaderFreeFrame(staleFrame);
    }

    audioFrameDecoder = P2PCryJni.P2PCreateFrameDecoder(10, 0, 640 * 16);

    // The low 16 bits are always 4 here, not the caller's sessionID; for example, channel 2 gives
    // 131072 + 4 = 131076.
    int nRevChannelSession = (channel << 16);
    nRevChannelSession += 4;
    session = P2PCryJni.P2PCreateSession(client, nRevChannelSession, reader, bufferOut.m_pBuffer, 12, 1, bufferSize);

    isRunning = true;
    isEnded = false;

    thread = new Thread(AudioFirstStreamItem.this);
    thread.start();
  }

  public void run()
  {
    while (!isEnded)
    {
      int nActionCount = 0;
      nActionCount = handleAudioFirstStream();
      if (nActionCount > 0) continue;
      try
      {
        Thread.sleep(10);
      }
      catch (InterruptedException e)
      {
           e.printStackTrace();
      }
    }
    isRunning = false;
  }

  /**
   * Returns 1 when a frame was taken from the reader and 0 when it was empty; run sleeps 10 ms
   * only on 0.
   */
  public int handleAudioFirstStream()
  {
    int nActionCount = 0;

    int frame  = P2PCryJni.P2PReaderGetFrame(reader);
    if (0 != frame)
    {
      nActionCount++;

      int nLenData = P2PCryJni.P2PFrameGetLength(frame);
      bufferIn.Reset();
      P2PCryJni.P2PFrameGetData(frame, bufferIn.m_pBuffer, clampLength(nLenData, bufferIn.m_pBuffer.length));

      // The header layout matches the video handler's: a short, the type short, then two ints that
      // are skipped.
      bufferIn.GetShortFromByteBuffer();
      short nAVType = bufferIn.GetShortFromByteBuffer();
      bufferIn.GetIntFromByteBuffer();
      bufferIn.GetIntFromByteBuffer();

      switch (nAVType)
      {
        case 2:   // audio stream
        bufferIn.GetShortFromByteBuffer();
        bufferIn.GetShortFromByteBuffer();
        bufferIn.GetIntFromByteBuffer();

        int nRet = P2PCryJni.P2PFrameDecode(audioFrameDecoder, frame);
        if (nRet > 0)
        {
          // The seventh field of the decoder's result header, after two shorts, two ints and two
          // shorts, is the decoded byte count.
          int nLen = P2PCryJni.P2PGetResultHeaderLength(audioFrameDecoder);
          bufferIn.Reset();
          P2PCryJni.P2PGetResultHeader(audioFrameDecoder, bufferIn.m_pBuffer, clampLength(nLen, bufferIn.m_pBuffer.length));
          bufferIn.GetShortFromByteBuffer();
          bufferIn.GetShortFromByteBuffer();
          bufferIn.GetIntFromByteBuffer();
          bufferIn.GetIntFromByteBuffer();
          bufferIn.GetShortFromByteBuffer();
          bufferIn.GetShortFromByteBuffer();
          int nDataLen = bufferIn.GetIntFromByteBuffer();
          // A count outside 0..2048 is ignored without a log, and the frame is then neither
          // recorded nor played.
          if (nDataLen >= 0 && nDataLen <= decodedBuffer.length)
          {
            P2PCryJni.P2PGetResultByteData(audioFrameDecoder, decodedBuffer, nDataLen);


            recordItem.OnAudio(frame);
            if (isPlayAudio)
            {
              streamObserver.OnAudioData(this, decodedBuffer, nDataLen, userID);
            }
          }
        }

      }
      // Every frame taken is freed here, whatever its type or decode result.
      P2PCryJni.P2PReaderFreeFrame(frame);
    }
    return nActionCount;
  }


  private static int clampLength(int length, int capacity)
  {
    if (length < 0) return 0;
    return Math.min(length, capacity);
  }

  public void setAudioPlay(boolean audioPlay)
  {
    isPlayAudio = audioPlay;
  }

  public void Create() {
    reader =  P2PCryJni.P2PCreateReader();
  }
  public void Delete() {
    if (reader != 0)
    {
      P2PCryJni.P2PDeleteObject(reader);
      reader = 0;
    }
  }

  /**
   * Acts only while running. It joins the worker before freeing the decoder and session so the
   * loop never uses a freed handle, and it leaves the reader for Delete.
   */
  public void release()
  {
    if (!isEnded)
    {
      isEnded = true;
      try
      {
        thread.join();
        while (isRunning)
        {
          Thread.sleep(10);
        }
      }
      catch (InterruptedException ex)
      {
        ex.printStackTrace();
      }


      if (audioFrameDecoder != 0) {
        P2PCryJni.P2PDeleteFrameDecoder(audioFrameDecoder);
        audioFrameDecoder = 0;
      }

      if (session != 0) {
        P2PCryJni.P2PDeleteObject(session);
        session = 0;
      }
    }
  }


}

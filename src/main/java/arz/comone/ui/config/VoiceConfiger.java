/*
 * Encodes an SSID, password and a few other fields as sound and plays it through
 * VoiceConfigPlayer. The constructor prepares the JNI encoder and player and joins all fields plus
 * a CRC into one hex string. startSendVoiceMsg runs dealSendMsg on a new thread. That thread cuts
 * the string into eight-digit groups and encodes a header frame and one frame per group, then
 * streams them repeatCount times while reporting progress. isSending is shared with that thread
 * and halts playback once cleared; release frees the audio track, so it must come last.
 */
package arz.comone.ui.config;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import arz.comone.app.AppComOne;
import arz.comone.utils.Llog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jnis.voiceConfig.VoiceConfigJni;

public class VoiceConfiger {
    /**
     * Hex digits per group; each group becomes one encoded frame.
     */
    public static final int SIZE_PER_GROUP = 8;
    private VoiceConfigPlayer voiceConfigPlayer = new VoiceConfigPlayer();
    private boolean isSending = false;
    /**
     * times counts accepted startSendVoiceMsg calls since the last stop; after a send,
     * onVoiceTimesOut fires once times reaches timesOut.
     */
    private int timesOut = 3;
    private int times = 0;

    /**
     * Passes of the whole frame sequence per send, each preceded by a pause of
     * repeatIntervalMills.
     */
    private int repeatCount = 1;
    private long repeatIntervalMills = 1000;

    private VoiceConfigListener voiceConfigListener;
    private byte[] startHeadBuffer;
    private int state = 0;
    private int count = 0;

    private String fileName = "voice_config.pcm";
    private String folderName = "pcm2";
    private File pcmFile, folderFile;
    boolean isCreated = false;
    private FileOutputStream fileOutputStream = null;


    private String sendContentStr;

    /**
     * Encoder and player are prepared before the input check; if SSID, password or start string is
     * empty, sendContentStr stays null and startSendVoiceMsg does nothing.
     */
    public VoiceConfiger(String SSID, String passWord, String startChar, String zoneStr, boolean isBind) {
        VoiceConfigJni.Init("p2pvoice.demo",
                VoiceConfigJni.SAMPLE_RATE, VoiceConfigJni.FFN,
                VoiceConfigJni.DURATION);

        voiceConfigPlayer.prepareVoiceConfigPlayer();

        // 检测数据
        if (TextUtils.isEmpty(SSID) || TextUtils.isEmpty(passWord) || TextUtils.isEmpty(startChar))
            return;
        String splitHex = ConfigUtil.int2HexStr(127);
        String ssidHex = ConfigUtil.str2HexStr(SSID);
        String pswHex = ConfigUtil.str2HexStr(passWord);
        String startHex = ConfigUtil.str2HexStr(startChar);
        String zoneHex = ConfigUtil.str2HexStr(zoneStr);
        String bindTypeHex = ConfigUtil.int2HexStr(isBind ? 1 : 0);
        Llog.waring("是否绑定标记转Hex字符：" + bindTypeHex);
        int crc = ConfigUtil.makeCRC84Voice(SSID, passWord, startChar, zoneStr, isBind ? 1 : 0);
        String crcHex = ConfigUtil.int2HexStr(crc);
        Llog.info("crc:" + crc + ";   crcHex:" + crcHex + ", length=" + crcHex.length());

        // Order is SSID, password, start string, zone, bind flag, CRC, with the same separator
        // between each; the CRC is computed from the original strings, not their hex form.
        sendContentStr = ssidHex + splitHex + pswHex + splitHex + startHex + splitHex + zoneHex + splitHex + bindTypeHex + splitHex + crcHex;
        Llog.info("将发送的内容转换成十六进制，ssidHex:" + ssidHex + "; splitHex" + splitHex + "; crcHex:" + crcHex);
    }


    public void setRepeatIntervalMills(long repeatIntervalMills) {
        this.repeatIntervalMills = repeatIntervalMills;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setTimesOut(int timesOut) {
        this.timesOut = timesOut;
    }

    public void setVoiceConfigListener(VoiceConfigListener voiceConfigListener) {
        this.voiceConfigListener = voiceConfigListener;
    }

    /**
     * Ignored while a send runs or with nothing to send; each accepted call raises times by one.
     */
    public void startSendVoiceMsg() {
        if (isSending || TextUtils.isEmpty(sendContentStr)) return;
        isSending = true;
        times++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                dealSendMsg();
            }
        }).start();
    }

    /**
     * The worker stops at its next chunk or group check, its remaining pauses still elapse, and it
     * still calls onVoiceFinish.
     */
    public void stopSendVoiceMsg() {
        isSending = false;
        times = 0;
    }

    private void dealSendMsg() {

        // 获取待发送数据的编码  十六进制
        String contentHexStr = sendContentStr;
        Llog.info("将发送的内容转换成十六进制，length:" + contentHexStr.length());
        // Groups round up: 30 digits give 30 / 8 = 3 full groups plus one for the 6 left, so 4
        // groups and 5 frame slots, slot 0 being the header.
        int groupCount = contentHexStr.length() / SIZE_PER_GROUP;
        Llog.info("完整的组数：" + groupCount);
        if (contentHexStr.length() % SIZE_PER_GROUP > 0) {
            groupCount++;
            Llog.info("还有余数，增加一组, groupCount:" + groupCount);
        }

        byte[][] buffer = new byte[groupCount + 1][];
        // Reused for every group; past the string's end, slots are set to 0, so in that example
        // the last group holds 6 digits and 2 zeros.
        byte[] bytes = new byte[SIZE_PER_GROUP + 1];
        int j;
        for (int i = 0, length = 0; i < groupCount; i++) {

            for (j = 0; j < SIZE_PER_GROUP; j++) {
                if (length >= contentHexStr.length()) {
                    Llog.info("length >= contentHexStr.length(),  length=" + length);
                    bytes[j] = 0;
                } else {
                    char charAt = contentHexStr.charAt(length);
                    bytes[j] = char2Byte(charAt);
                    length++;
                }

            }

            Llog.info("处理后的数据,单个组的序号:" + i);
            // 生成每组数据
            if (i == groupCount - 1) {
                VoiceConfigJni.Gen16(bytes, SIZE_PER_GROUP, 1);
            } else {
                VoiceConfigJni.Gen16(bytes, SIZE_PER_GROUP, 0);
            }
            int size = VoiceConfigJni.GetFrameLength();
            Llog.info("编码后的长度，size=" + size);
            buffer[i + 1] = new byte[size];
            VoiceConfigJni.GetFrameData(buffer[i + 1], size);
        }


        //生成开始前的头
        VoiceConfigJni.GenFlag();
        int size = VoiceConfigJni.GetFrameLength();
        Llog.info("头的长度：" + size);
        // Generated after the groups but stored in slot 0 so it plays first; the field copy also
        // feeds testRecordPCMStream.
        startHeadBuffer = new byte[size];
        VoiceConfigJni.GetFrameData(startHeadBuffer, size);
        buffer[0] = startHeadBuffer;

        // Progress maximum includes the header; the running count restarts at 0 on each pass.
        int totalSize = 0;
        for (byte[] bs : buffer) {
            totalSize = totalSize + bs.length;
        }

        for (j = 0; j < repeatCount; j++) {
            try {
                // The pause precedes every pass, the first included.
                Thread.sleep(repeatIntervalMills);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int curPCMSize = 0;
            //发送每一组的数据
            for (int i = 0; (isSending && i < groupCount + 1); i++) {
                size = buffer[i].length;
                // Chunks of at most 640 bytes let isSending be checked between writes; a 1500-byte
                // frame goes out as 640, 640 and 220.
                int sendLen = 640;
                int offset = 0;
                while (isSending && size > 0) {
                    if (size < 640) {
                        sendLen = size;
                    }
                    voiceConfigPlayer.putPCMData(buffer[i], offset, sendLen);
                    size -= sendLen;
                    offset += sendLen;
                    if (voiceConfigListener != null) {
                        curPCMSize = curPCMSize + sendLen;
                        voiceConfigListener.onVoiceProgress(curPCMSize, totalSize, 0);// 暂无时间轴数据
                    }
                }
            }
        }

        // Reached after a full send and after a stop alike; a stop resets times to 0, so the
        // timeout check then fails unless timesOut is 0 or below.
        isSending = false;
        if (voiceConfigListener != null) {
            voiceConfigListener.onVoiceFinish();

            if (times >= timesOut) {
                voiceConfigListener.onVoiceTimesOut(times);
            }
        }


    }

    /**
     * Releases the player's audio track, which the constructor started; no sound can be sent
     * after this.
     */
    public void release() {
        voiceConfigPlayer.Stop();
    }

    public boolean isSending() {
        return isSending;
    }


    /**
     * Either case of a hex digit maps to 0 to 15; any other character gives 0.
     */
    private byte char2Byte(char id) {
        int value = 0;
        switch (id) {
            case '0':
                value = 0;
                break;
            case '1':

                value = 1;
                break;
            case '2':
                value = 2;
                break;
            case '3':
                value = 3;
                break;
            case '4':
                value = 4;
                break;
            case '5':
                value = 5;
                break;
            case '6':
                value = 6;
                break;
            case '7':
                value = 7;
                break;
            case '8':
                value = 8;
                break;
            case '9':
                value = 9;
                break;
            case 'A':
            case 'a':
                value = 10;
                break;
            case 'B':
            case 'b':
                value = 11;
                break;
            case 'C':
            case 'c':
                value = 12;
                break;
            case 'D':
            case 'd':
                value = 13;
                break;
            case 'E':
            case 'e':
                value = 14;
                break;
            case 'F':
            case 'f':
                value = 15;
                break;
        }
        return (byte) value;
    }

    /**
     * Needs startHeadBuffer from dealSendMsg, with startSize at most its length. Clears or creates
     * the folder, writes that header prefix and the first groupCount frames, then triggers a media
     * scan.
     */
    private void testRecordPCMStream(int startSize, int groupCount, byte[][] buffer) {
        count = 0;
        folderFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + folderName);
        if (!folderFile.exists()) {//如果目录不存在
            Llog.error("======抓取frame 目录不存在 ：" + folderName);
            boolean mkdir = folderFile.mkdir();
            if (mkdir) Llog.debug("======抓取frame 目录创建成功");
        } else {
            File[] files = folderFile.listFiles();//删除目录下的文件
            for (File file : files) file.delete();
        }

        pcmFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + folderName + File.separator + fileName);
        try {
            // createNewFile returns false for an existing file, and recordFrame then writes
            // nothing.
            isCreated = pcmFile.createNewFile();
            fileOutputStream = new FileOutputStream(pcmFile);
        } catch (IOException e) {
            e.printStackTrace();
            isCreated = false;
        }

        byte[] startHeadBuffer = new byte[startSize];
        System.arraycopy(this.startHeadBuffer, 0, startHeadBuffer, 0, startSize);
        recordFrame(startHeadBuffer);

        //写入每一组的数据
        for (int i = 0; i < groupCount; i++) {
            recordFrame(buffer[i]);
        }
        //停止录音

        closeStream();
    }

    /**
     * Flushes and drops the stream, resets the counter and broadcasts a media scan for the file
     * through the application instance.
     */
    private void closeStream() {
        if (fileOutputStream != null)
            try {
                fileOutputStream.flush();
                fileOutputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        count = 0;
        if (pcmFile != null) {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri value = Uri.fromFile(pcmFile);
            intent.setData(value);
            AppComOne.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Writes one frame only when the file was created; the flush in finally runs after every write
     * attempt.
     */
    @Deprecated
    private void recordFrame(byte[] curReadData) {
        if (isCreated && fileOutputStream != null) {
            try {
                fileOutputStream.write(curReadData, 0, curReadData.length);
                //记得 flush  不然 文件数据 为 0
                Llog.debug("======抓取frame======写入    第" + count + "帧 ;长度 = " + curReadData.length);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


}

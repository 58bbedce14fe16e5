/*
 * Exposes the native VoiceConfig library as static JNI methods, alongside mutable static defaults
 * for sample rate, FFN and duration.
 */
package jnis.voiceConfig;

public class VoiceConfigJni {
    public static int SAMPLE_RATE = 16000;
    public static int FFN = 128;
    public static int DURATION = 100;

    static {
        // Runs once when the class is initialized; if the library is not found, this throws
        // UnsatisfiedLinkError and no method here can be called.
        System.loadLibrary("VoiceConfig");
    }

    public static native int Init(String workDir, int sampleRate, int ffn, int duration);
    public static native int DeInit();

    public static native int GenFre(int fre);
    public static native int GenBit(int bit);
    public static native int GenFlag();
    public static native int Gen16(byte[] data, int count, int isLast);
    public static native int GetFrameData(final byte[] data, int dataLength);
    public static native int GetFrameLength();
    public static native int InputData(final byte[] data, int dataLength);
    public static native int GetResult(final byte[] data, int dataLength);
}

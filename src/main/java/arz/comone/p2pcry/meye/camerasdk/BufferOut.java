/*
 * Builds a binary request in m_pBuffer; the caller sizes it up front and reads m_pBuffer after
 * writing.
 */
package arz.comone.p2pcry.meye.camerasdk;

/**
 * Writes little-endian values into m_pBuffer, one after another.
 */
public class BufferOut {
    public byte[] m_pBuffer;
    private int m_nPos = 0;

    public BufferOut(int size) {
        m_pBuffer = new byte[size];
    }

    public void SetIntToByteBuffer(int value) {
        // Low byte first: 0x12345678 is written as 78 56 34 12. There is no reset, so each
        // instance fills its buffer once.
        for (int i = 0; i < 4; i++) {
            m_pBuffer[m_nPos++] = (byte) (value >> (8 * i));
        }
    }
}

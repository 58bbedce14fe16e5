/*
 * Decodes a received binary reply. The caller fills m_pBuffer directly, calls Reset, then reads
 * fields in wire order; each getter advances the shared position by the field's size.
 */
package arz.comone.p2pcry.meye.camerasdk;

import java.nio.charset.Charset;

/**
 * Reads little-endian values from m_pBuffer, one after another from the read position.
 */
public class BufferIn {
    public byte[] m_pBuffer;
    /**
     * No bounds check: reading past the end of m_pBuffer throws ArrayIndexOutOfBoundsException.
     */
    private int m_nPos = 0;

    public BufferIn(int size) {
        m_pBuffer = new byte[size];
    }

    public void Reset() {
        m_nPos = 0;
    }

    public byte GetbyteFromByteBuffer() {
        return m_pBuffer[m_nPos++];
    }

    public short GetShortFromByteBuffer() {
        // Bytes 0x34 0x12 give 0x1234. The sign bits that the unmasked high byte spreads upward
        // are dropped by the cast to short.
        int value = (m_pBuffer[m_nPos] & 0xFF) | (m_pBuffer[m_nPos + 1] << 8);
        m_nPos += 2;
        return (short) value;
    }

    public int GetIntFromByteBuffer() {
        // Bytes 0x78 0x56 0x34 0x12 give 0x12345678. The top byte needs no mask because the shift
        // by 24 pushes its sign bits out.
        int value = (m_pBuffer[m_nPos] & 0xFF) | ((m_pBuffer[m_nPos + 1] & 0xFF) << 8)
                | ((m_pBuffer[m_nPos + 2] & 0xFF) << 16) | (m_pBuffer[m_nPos + 3] << 24);
        m_nPos += 4;
        return value;
    }

    /**
     * A fixed field of fieldLen bytes; the text ends at its first zero byte.
     */
    public String GetStringFromByteBuffer(int fieldLen) {
        int end = m_nPos;
        while (end < m_nPos + fieldLen && m_pBuffer[end] != 0) {
            end++;
        }
        String str = new String(m_pBuffer, m_nPos, end - m_nPos, Charset.forName("GBK"));
        // The position always moves by the full fieldLen: with fieldLen 16 and "abc" followed by
        // zeros, 3 bytes are decoded as GBK, and the next read starts 16 bytes on.
        m_nPos += fieldLen;
        return str;
    }

    public byte[] GetBufferFromByteBuffer(int len) {
        byte[] data = new byte[len];
        System.arraycopy(m_pBuffer, m_nPos, data, 0, len);
        m_nPos += len;
        return data;
    }
}

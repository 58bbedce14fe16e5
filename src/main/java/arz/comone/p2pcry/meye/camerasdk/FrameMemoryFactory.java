/*
 * Create must run before GetMemory, which hands out the lowest free slot's index. The caller fills
 * m_memory[index].m_buffer and calls FreeMemory with that index when done. Every method holds the
 * factory's lock, so producer and consumer threads may share one factory.
 */
package arz.comone.p2pcry.meye.camerasdk;

/**
 * A fixed pool of equal buffers for queued frames (AudioPlayer): GetMemory hands out a free slot's
 * index, FreeMemory gives it back.
 */
public class FrameMemoryFactory {
    /**
     * Fixed at construction; Create gives every slot exactly this many bytes.
     */
    private final int m_nBufferSize;
    public FrameMemory[] m_memory = new FrameMemory[0];

    public static class FrameMemory {
        public byte[] m_buffer;
        /**
         * Only the factory's synchronised methods change this flag.
         */
        boolean m_isUsed;
    }

    public FrameMemoryFactory(int bufferSize) {
        m_nBufferSize = bufferSize;
    }

    public synchronized void Create(int count) {
        // Replaces every slot, all free. Indices handed out earlier then point into the new
        // buffers.
        m_memory = new FrameMemory[count];
        for (int i = 0; i < count; i++) {
            m_memory[i] = new FrameMemory();
            m_memory[i].m_buffer = new byte[m_nBufferSize];
        }
    }

    /**
     * @return the slot index, or -1 when len does not fit a slot or none is free
     */
    public synchronized int GetMemory(int len) {
        // With 4096-byte slots, a 5000-byte frame gets -1 even when slots are free.
        if (len > m_nBufferSize) {
            return -1;
        }
        for (int i = 0; i < m_memory.length; i++) {
            if (!m_memory[i].m_isUsed) {
                m_memory[i].m_isUsed = true;
                return i;
            }
        }
        return -1;
    }

    public synchronized void FreeMemory(int index) {
        // Out-of-range indices, including the -1 from GetMemory, are ignored.
        if (index >= 0 && index < m_memory.length) {
            m_memory[index].m_isUsed = false;
        }
    }

    public synchronized void FreeAllMemory() {
        for (FrameMemory memory : m_memory) {
            memory.m_isUsed = false;
        }
    }

    public synchronized void Delete() {
        // After this, GetMemory returns -1 until Create runs again.
        m_memory = new FrameMemory[0];
    }
}

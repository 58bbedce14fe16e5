/*
 * Holds one process-wide record-file search result. SetSearchResult replaces the device id, begin
 * index, count and items together, and the synchronized getters read them back. FileItem and
 * FileTime carry each file's times, size and handle.
 */
package arz.comone.p2pcry.meye.camerasdk;

/**
 * The last record-file search result (native reply 2003) of a device.
 */
public class FileList {
    private static final FileList instance = new FileList();

    private String strDevID;
    private short nBeginIndex;
    private short nCount;
    /**
     * Starts as an empty array rather than null, so GetItems before any result gives a zero-length
     * array.
     */
    private FileItem[] items = new FileItem[0];

    public static FileList Instant() {
        return instance;
    }

    public synchronized void SetSearchResult(String strDevID, short nBeginIndex, short nCount, FileItem[] items) {
        this.strDevID = strDevID;
        this.nBeginIndex = nBeginIndex;
        this.nCount = nCount;
        this.items = items;
    }

    public synchronized String GetDevID() {
        return strDevID;
    }

    public synchronized short GetBeginIndex() {
        return nBeginIndex;
    }

    public synchronized short GetCount() {
        return nCount;
    }

    public synchronized FileItem[] GetItems() {
        return items;
    }

    public static class FileItem {
        public FileTime fileBeginTime;
        public FileTime fileEndTime;
        public int nFileSize;
        public int[] handle;
    }

    /**
     * Year, month, day, hour, minute, second, millisecond, as HL2Time gives them.
     */
    public static class FileTime {
        public final int[] time;

        public FileTime(int[] time7) {
            // Copied, so later writes to the caller's array leave this time unchanged.
            time = time7.clone();
        }
    }
}

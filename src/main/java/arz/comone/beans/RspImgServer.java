/*
 * Upload reply: check isRet() before using getInfo(), which may be null.
 */
package arz.comone.beans;

/** The image server's answer to an upload: ret, and the stored picture's md5 and size. */
public class RspImgServer {
    private boolean ret;
    private Info info;

    public boolean isRet() {
        return ret;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String md5;
        /**
         * size has no getter and is read only by toString.
         */
        private long size;

        public String getMd5() {
            return md5;
        }

        @Override
        public String toString() {
            return "Info{md5='" + md5 + "', size=" + size + '}';
        }
    }

    @Override
    public String toString() {
        return "RspImgServer{ret=" + ret + ", info=" + info + '}';
    }
}

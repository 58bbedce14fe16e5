/*
 * Carries a v1 reply: a numeric code, a message and a typed payload.
 */
package arz.comone.restful.v1;

/** Reply of every v1 call; code uses the same table as the v0 errorCode (0 is success). */
public class RestRsp<T> {
    private int code;
    private String msg;
    private T data;

    /**
     * Compares with the literal 0 rather than an ErrorCodeUtil constant.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RestRsp{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}

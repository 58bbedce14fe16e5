/*
 * Carries the server's reply to a v0 call: an error code, its message, a typed payload and an
 * optional token, with two checks that read the code.
 */
package arz.comone.restful.v0;

import arz.comone.restful.ErrorCodeUtil;

/**
 * Reply of every v0 call. errorCode 0 is success, 10 an expired session; login also returns a
 * new token.
 */
public class UUResponse<T> {
    private int errorCode;
    private String errorMsg;
    private T obj;
    private String token;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getObj() {
        return obj;
    }

    public String getToken() {
        return token;
    }

    public boolean isSuccess() {
        return errorCode == ErrorCodeUtil.SUCCESS;
    }

    /**
     * True for every code but the expired-session one, so a call that failed for another reason
     * still counts as logged in.
     */
    public boolean isLoginValid() {
        return errorCode != ErrorCodeUtil.ERROR_LOGIN_INVALID;
    }

    @Override
    public String toString() {
        // The token is left out of this text.
        return "UUResponse{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "', obj=" + obj + '}';
    }
}

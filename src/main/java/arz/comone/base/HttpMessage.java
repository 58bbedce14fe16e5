package arz.comone.base;

import android.content.Context;
import android.os.Message;

import arz.comone.restful.ErrorCodeUtil;
import arz.comone.restful.v0.UUResponse;

/**
 * Wraps an android Message whose what is the network status and whose obj is a UUResponse.
 */
public class HttpMessage {
    private Message message;

    public HttpMessage() {
        this.message = new Message();
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public boolean isLoginValid() {
        // Only ERROR_LOGIN_INVALID counts as an invalid login; every other code counts as valid.
        return getErrorCode() != ErrorCodeUtil.ERROR_LOGIN_INVALID;
    }

    //网络访问成功以及其他条件返回都是0,那就ok了
    public boolean isSuccess() {
        return message.what == 0 && getErrorCode() == ErrorCodeUtil.SUCCESS;
    }

    public boolean isNetSuccess() {
        return message.what == 0;
    }

    public int getErrorCode() {
        // A null obj yields ERROR_NET_FAIL, so a missing response never reads as success.
        UUResponse rsp = (UUResponse) message.obj;
        return rsp != null ? rsp.getErrorCode() : ErrorCodeUtil.ERROR_NET_FAIL;
    }

    public String getErrorContentStr(Context context){
        return ErrorCodeUtil.getMessageByErrorCode(context, getErrorCode());
    }
}

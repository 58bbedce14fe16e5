/*
 * Lets any thread hand an HttpMessage to the activity's handle method. One Handler rewraps each
 * delivered Message and runs handle on the activity's own thread.
 */
package arz.comone.base;

import android.os.Handler;
import android.os.Message;

public abstract class HttpActivity extends BaseActivtiy implements HttpListener {
    /**
     * With no Looper argument, this Handler binds to the looper of the thread that constructs the
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HttpMessage httpMessage = new HttpMessage();
            httpMessage.setMessage(msg);
            handle(httpMessage);
        }
    };

    @Override
    public void sendMessage(HttpMessage message) {
        handler.sendMessage(message.getMessage());
    }


}

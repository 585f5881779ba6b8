/*
 * Turns a message from a POST worker into a callback: its data holds a success flag and a
 * response, passed as text to onPostCompleted or onPostFailed on the handler's thread.
 */
package net.midatix.shootinggame;

import android.os.Handler;
import android.os.Message;

/**
 * HttpPostスレッドからのメッセージを処理するハンドラです。
 */
public abstract class HttpPostHandler extends Handler {
	//--------------------------------------------------
    // Handler
    //--------------------------------------------------
    @Override
    public void handleMessage(Message msg) {
        // An absent flag reads as false, so the response is routed to onPostFailed.
        boolean isPostSuccess = msg.getData().getBoolean("http_post_success");
        // With no response object the message is dropped and neither callback runs.
        Object http_response_object = msg.getData().get("http_response");
        // NULL チェック
        if (http_response_object == null)
        	return;
        String http_response = http_response_object.toString();
        if (isPostSuccess) {
            onPostCompleted(http_response);
        } else {
        	onPostFailed(http_response);
        }
    }
    //--------------------------------------------------
    // HttpPostHandlerの抽象メソッドです。
    //--------------------------------------------------
    // POST要求に成功
    public abstract void onPostCompleted(String html);
    // POST要求に失敗
    public abstract void onPostFailed(String err);
}

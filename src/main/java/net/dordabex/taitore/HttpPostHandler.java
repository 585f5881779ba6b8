/*
 * Turns a handler message into a result callback: the boolean http_post_success picks
 * onPostCompleted or onPostFailed, and each gets http_response as text. A message with no response
 * calls neither.
 */
package net.dordabex.taitore;

import android.os.Handler;
import android.os.Message;

public abstract class HttpPostHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		boolean isPostSuccess = msg.getData().getBoolean("http_post_success");
		Object http_response_object = msg.getData().get("http_response");
		if (http_response_object != null) {
			final String http_response = http_response_object.toString();
			if (isPostSuccess) {
				onPostCompleted(http_response);
			} else {
				onPostFailed(http_response);
			}
		}
	}
	public abstract void onPostCompleted(String response);
	public abstract void onPostFailed(String response);
}

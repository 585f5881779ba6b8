/*
 * Builds messages with the keys HttpPostTask uses and calls handleMessage directly on each
 * package's HttpPostHandler, recording which callback fires for each message.
 */
package net.dordabex.taitore.ver1;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The post result handler of all three packages. */
@RunWith(RobolectricTestRunner.class)
public class HttpPostHandlerTest {
	private final List<String> calls = new ArrayList<>();

	private static Message message(boolean success, String response) {
		Message msg = Message.obtain();
		msg.getData().putBoolean("http_post_success", success);
		// Leaving the response out models a success with no reply text, which the assertion
		// expects to reach neither callback.
		if (response != null) msg.getData().putString("http_response", response);
		return msg;
	}

	@Test
	public void resultGoesToCompletedOrFailedAndNoResponseIsDropped() {
		Handler[] handlers = {
			new HttpPostHandler() {
				public void onPostCompleted(String response) { calls.add("completed " + response); }
				public void onPostFailed(String response) { calls.add("failed " + response); }
			},
			new net.dordabex.taitore.HttpPostHandler() {
				public void onPostCompleted(String response) { calls.add("completed " + response); }
				public void onPostFailed(String response) { calls.add("failed " + response); }
			},
			new net.midatix.shootinggame.HttpPostHandler() {
				public void onPostCompleted(String html) { calls.add("completed " + html); }
				public void onPostFailed(String err) { calls.add("failed " + err); }
			},
		};
		for (Handler handler : handlers) {
			// Cleared for each handler so each one is checked alone.
			calls.clear();
			handler.handleMessage(message(true, "$ok"));
			handler.handleMessage(message(false, "refused"));
			handler.handleMessage(message(true, null));
			assertEquals(List.of("completed $ok", "failed refused"), calls);
		}
	}
}

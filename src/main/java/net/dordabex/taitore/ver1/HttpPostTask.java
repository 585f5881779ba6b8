package net.dordabex.taitore.ver1;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts form parameters to a URL on its own thread and hands the handler a message with
 * "http_post_success" (true for HTTP 200) and "http_response" (the reply, or the error's text).
 */
public class HttpPostTask {
	private String url;
	private Handler handler;
	private StringBuilder postParams = new StringBuilder();

	public HttpPostTask(Activity activity, String _url, Handler _handler) {
		url = _url;
		handler = _handler;
	}

	public void addPostParam(String name, String value) {
		if (postParams.length() > 0) postParams.append('&');
		postParams.append(Uri.encode(name)).append('=').append(Uri.encode(value));
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle data = new Bundle();
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(postParams.toString().getBytes("UTF-8"));
					out.close();
					// getInputStream throws for an error status, which then counts as a failure.
					Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
					StringBuilder response = new StringBuilder();
					char[] buf = new char[1024];
					for (int n; (n = reader.read(buf)) > 0; ) {
						response.append(buf, 0, n);
					}
					reader.close();
					data.putBoolean("http_post_success", conn.getResponseCode() == 200);
					data.putString("http_response", response.toString());
				} catch (IOException e) {
					data.putBoolean("http_post_success", false);
					data.putString("http_response", e.toString());
				}
				Message msg = handler.obtainMessage();
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}
}

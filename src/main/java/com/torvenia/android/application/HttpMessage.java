/*
 * Sends one HTTP request off the main thread and hands the response to a listener. Both the URL
 * constructor and setUrl rewrite the address first: they re-root it at HttpStartAddress from
 * "integration", replace the default screen size with MainActivity's, and overwrite the lid, uid,
 * ct and sv query values. start() spawns a worker thread that downloads through WebClient, wraps
 * the bytes in HttpData and posts an UPDATA_UI message; handleMessage then calls the listener and
 * stop(). cancel() and stop() end the WebClient that the worker registered under the instance
 * lock.
 */
package com.torvenia.android.application;

import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.communication.http.WebClient;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * HTTP通信消息
 * <p/>
 */
public class HttpMessage extends SystemMessage {
	private String url = null;
	private boolean running = true;
	private final int HTTP_GET = 0;
	private final int UPDATA_UI = 1;
	private WebClient webClient = null;
	private boolean cancelled = false;
	private HttpData httpData;
	private String method = "GET";
	private byte[] postBytes;

	private HttpMessageListener httpMessageListener;

	private static final String HttpStartAddress = "http://wap.news.example/";

	private static final int lid = 501550;
	private static final int ct = 900;
	private static final String sv = "4.0.1";
	private static final String OldCt0 = "&ct=103";
	private static final String OldCt1 = "&ct= 103";

	public HttpMessage() {
		setMethod("GET");
	}

	HttpMessage(int id) {
	}

	public HttpMessage(final String url) {
		setMethod("GET");
		String tmpUrl = url;
		// Everything before the first "integration" is dropped and replaced by HttpStartAddress,
		// so any host and path prefix in the input is discarded.
		int index = tmpUrl.indexOf("integration");
		if (index != -1) {
			String indexUrl = tmpUrl.substring(index);
			tmpUrl = HttpStartAddress + indexUrl;
		}
		// Only the literal placeholder values 240 and 320 are replaced, using
		// MainActivity.winWidth and winHeight; a URL carrying other sizes keeps them.
		if (tmpUrl.indexOf("sw=240") != -1) {
			String width = "sw=" + MainActivity.winWidth;
			tmpUrl = tmpUrl.replace("sw=240", width);
		}
		if (tmpUrl.indexOf("sh=320") != -1) {
			String height = "sh=" + MainActivity.winHeight;
			tmpUrl = tmpUrl.replace("sh=320", height);
		}
		// Only the first match is rewritten. The character right after "lid=" is skipped and the
		// rest up to the next '&' is discarded, so "lid=123&p=1" becomes "lid=501550&p=1". If no
		// '&' follows, the whole rest is discarded; the uid, ct and sv steps below behave the same way.
		if (tmpUrl.indexOf("lid=") != -1) {// 替换lid
			String temp_url = tmpUrl.substring(0, tmpUrl.indexOf("lid=")
					+ ("lid=").length());
			String temp_lid1 = tmpUrl.substring(
					tmpUrl.indexOf("lid=") + ("lid=").length() + 1);
			String temp_lid = fromAmpersand(temp_lid1);
			tmpUrl = temp_url + lid + temp_lid;
		}
		// Read from the shared preferences with a default of 0, so a missing stored id writes
		// uid=0. getSet_prefs is null until AndroidApplication.onCreate has run.
		long mUid = AndroidApplication.Instance().getSet_prefs().getLong(AndroidApplication.USER_ID, 0);

		// Worked example: "...&uid=77&ct=103&sv=1.0" with a stored id of 5 becomes
		// "...&uid=5&ct=103&sv=1.0" here. The next two steps then produce "&ct=900" and
		// "&sv=4.0.1".
		if (tmpUrl.indexOf("&uid=") != -1) { // 替换uid
			String temp_url = tmpUrl.substring(0, tmpUrl.indexOf("&uid=")
					+ ("&uid=").length());
			String temp_uid1 = tmpUrl.substring(
					tmpUrl.indexOf("&uid=") + ("&uid=").length() + 1);
			String temp_uid = fromAmpersand(temp_uid1);
			tmpUrl = temp_url + mUid + temp_uid;
		}

		if (tmpUrl.indexOf("&ct=") != -1) {// 替换ct
			String temp_url1 = tmpUrl.substring(0, tmpUrl.indexOf("&ct=")
					+ ("&ct=").length());
			String temp_ct1 = tmpUrl.substring(
					tmpUrl.indexOf("&ct=") + ("&ct=").length() + 1);
			String temp_ct = fromAmpersand(temp_ct1);
			tmpUrl = temp_url1 + ct + temp_ct;
		}
		if (tmpUrl.indexOf("&sv=") != -1) {// 改sv
			String temp_url1 = tmpUrl.substring(0, tmpUrl.indexOf("&sv=")
					+ ("&sv=").length());
			String temp_sv1 = tmpUrl.substring(
					tmpUrl.indexOf("&sv=") + ("&sv=").length() + 1);
			String temp_sv = fromAmpersand(temp_sv1);
			tmpUrl = temp_url1 + sv + temp_sv;
		}
		// Runs after the ct step, which has already rewritten the first "&ct=", so it strips only
		// later occurrences of "&ct=103" or "&ct= 103".
		tmpUrl = tmpUrl.replace(OldCt0, "").replace(OldCt1, "");
		this.url = tmpUrl;
	}

	public void postData(byte[] postData) {
		postBytes = postData;
	}

	/**
	 * Returns the tail from the first '&', keeping the '&', or an empty string when there is none:
	 * "7&uid=5" gives "&uid=5" and "7" gives "".
	 */
	private static String fromAmpersand(String s) {
		int amp = s.indexOf("&");
		return amp != -1 ? s.substring(amp) : "";
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Applies the same rewriting as the URL constructor. replaceAll treats its first argument as a
	 * regular expression, but these two literals contain no special characters, so the result is
	 * the same as with replace.
	 */
	public void setUrl(String url) {
		String tmpUrl = url;
		int index = tmpUrl.indexOf("integration");
		if (index != -1) {
			String indexUrl = tmpUrl.substring(index);
			tmpUrl = HttpStartAddress + indexUrl;
		}
		if (tmpUrl.indexOf("sw=240") != -1) {
			String width = "sw=" + MainActivity.winWidth;
			tmpUrl = tmpUrl.replaceAll("sw=240", width);
		}
		if (tmpUrl.indexOf("sh=320") != -1) {
			String height = "sh=" + MainActivity.winHeight;
			tmpUrl = tmpUrl.replaceAll("sh=320", height);
		}
		if (tmpUrl.indexOf("lid=") != -1) {// 替换lid

			String temp_url = tmpUrl.substring(0, tmpUrl.indexOf("lid=")
					+ ("lid=").length());
			String temp_lid1 = tmpUrl.substring(
					tmpUrl.indexOf("lid=") + ("lid=").length() + 1);
			String temp_lid = fromAmpersand(temp_lid1);
			tmpUrl = temp_url + lid + temp_lid;
		}
		long mUid = AndroidApplication.Instance().getSet_prefs().getLong(AndroidApplication.USER_ID, 0);

		if (tmpUrl.indexOf("&uid=") != -1) {// 替换uid
			String temp_url = tmpUrl.substring(0, tmpUrl.indexOf("&uid=")
					+ ("&uid=").length());
			String temp_uid1 = tmpUrl.substring(
					tmpUrl.indexOf("&uid=") + ("&uid=").length() + 1);
			String temp_uid = fromAmpersand(temp_uid1);
			tmpUrl = temp_url + mUid + temp_uid;
		}

		if (tmpUrl.indexOf("&ct=") != -1) {// 替换ct
			String temp_url1 = tmpUrl.substring(0, tmpUrl.indexOf("&ct=")
					+ ("&ct=").length());
			String temp_ct1 = tmpUrl.substring(
					tmpUrl.indexOf("&ct=") + ("&ct=").length() + 1);
			String temp_ct = fromAmpersand(temp_ct1);
			tmpUrl = temp_url1 + ct + temp_ct;
		}
		if (tmpUrl.indexOf("&sv=") != -1) {// 替换sv
			String temp_url1 = tmpUrl.substring(0, tmpUrl.indexOf("&sv=")
					+ ("&sv=").length());
			String temp_sv1 = tmpUrl.substring(
					tmpUrl.indexOf("&sv=") + ("&sv=").length() + 1);
			String temp_sv = fromAmpersand(temp_sv1);
			tmpUrl = temp_url1 + sv + temp_sv;
		}
		tmpUrl = tmpUrl.replace(OldCt0, "").replace(OldCt1, "");
		this.url = tmpUrl;
	}

	@Override
	public void start() {
		run();
	}

	/**
	 * The instance lock is held only while the thread is created. cancelled is reset here so that
	 * an instance cancelled earlier can run again.
	 */
	public synchronized void run() {
		cancelled = false;
		new Thread() {
			@Override
			public void run() {
				Log.i("app", "=====>>>>>" + getUrl());
				WebClient client = new WebClient(getUrl());
				// Checked under the instance lock. A cancel() that ran before this point stops the
				// request before it starts, and a later cancel() finds webClient set and ends it.
				synchronized (HttpMessage.this) {
					if (cancelled) {
						return;
					}
					webClient = client;
				}
				// The worker reads the method and post body from the fields here, so setMethod and
				// postData should be called before start() to take effect.
				client.setMethod(getMethod());
				if (postBytes != null) {
					client.setPostByteData(postBytes);
				}
				client.begin();
				HttpData httpData = new HttpData();
				ByteArrayInputStream bais = new ByteArrayInputStream(
						client.getData());
				DataInputStream dais = new DataInputStream(bais);
				httpData.setInputStream(dais);
				httpData.setResponseCode(client.getResponseCode());
				httpData.setResponseLength(client.getResponseLength());
				setHttpData(httpData);
				Message msg = obtainMessage(UPDATA_UI);
				sendMessageAtTime(msg, SystemClock.uptimeMillis());
			}
		}.start();
	}

	@Override
	public synchronized void stop() {
		running = false;
		if (webClient != null) {
			webClient.end();
		}
	}

	public void addParameter(String key, String value) {
	}

	@Override
	public void handleMessage(Message msg) {
		// running starts true, only stop() clears it, and stop() runs after each UPDATA_UI handled
		// here. A second response on the same instance is therefore ignored; HTTP_GET messages are
		// accepted but do nothing.
		if (running && msg.what == HTTP_GET) {
		} else if (running && msg.what == UPDATA_UI) {
			if (httpMessageListener != null) {
				// Any IOException from the listener is discarded. The stream is closed afterwards
				// whether or not the listener read it, so listeners must consume the data before
				// returning.
				try {
					httpMessageListener.receiveSuccessfull(getHttpData(),
							getHttpData().getInputStream());
				} catch (IOException exception) {
				}
				try {
					getHttpData().getInputStream().close();
				} catch (IOException exception) {
				}
			}
			stop();
		}
	}

	public void setHttpData(HttpData httpData) {
		this.httpData = httpData;
	}

	public HttpData getHttpData() {
		return httpData;
	}

	@Override
	public synchronized void cancel() {
		cancelled = true;
		if (webClient != null) {
			webClient.end();
			webClient = null;
			System.gc();
		}
	}

	public HttpMessageListener getHttpMessageListener() {
		return httpMessageListener;
	}

	public void setHttpMessageListener(
			HttpMessageListener httpMessageListener) {
		this.httpMessageListener = httpMessageListener;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}

	/**
	 * 添加到消息队列
	 * 
	 */
	public void send() {
		// Queues this message with MsgManager instead of running the request directly as start()
		// does.
		MsgManager.getInstance().sendMessage(this);
	}

	/**
	 * HTTP通信Listener
	 * <p/>
	 */
	public static interface HttpMessageListener {
		/**
		 * 收到成功的数据
		 * 
		 * @param httpData
		 * @param dataInputStream
		 */
		public void receiveSuccessfull(HttpData httpData,
				DataInputStream dataInputStream) throws IOException;
	}

}

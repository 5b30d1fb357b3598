/*
 * Performs one blocking HTTP request on the calling thread. The constructor fixes the URL, and
 * setMethod and setPostByteData configure the request; begin sends it and buffers the whole body,
 * after which the getters read the results. end disconnects the connection that begin leaves open.
 * Before begin runs, the getters return code -1, an empty body and length 0.
 */
package com.torvenia.android.communication.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP客户端：在调用线程上同步发送GET或POST请求并读取整个应答体
 */
public class WebClient {
	private final String url;
	private String method = "GET";
	private byte[] postByteData;
	private HttpURLConnection connection;
	private byte[] data = new byte[0];
	private int responseCode = -1;
	private int responseLength;

	public WebClient(String url) {
		this.url = url;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setPostByteData(byte[] postByteData) {
		this.postByteData = postByteData;
	}

	/**
	 * 发送请求；失败时应答码为-1，应答体为空
	 */
	public void begin() {
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(method);
			if ("POST".equals(method) && postByteData != null) {
				connection.setDoOutput(true);
				OutputStream os = connection.getOutputStream();
				os.write(postByteData);
				os.close();
			}
			responseCode = connection.getResponseCode();
			// A status of 400 or above carries its body on the error stream, and getInputStream
			// would throw there, so the server's error text is still read. getErrorStream may
			// return null, which leaves the body empty.
			InputStream is = responseCode < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (is != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				is.close();
			}
			data = bos.toByteArray();
			responseLength = data.length;
		} catch (IOException e) {
			// Any I/O failure, including the 15 s connect or 30 s read timeout, resets all three
			// results. A caller only needs to test for response code -1.
			responseCode = -1;
			data = new byte[0];
			responseLength = 0;
		}
	}

	public byte[] getData() {
		return data;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public int getResponseLength() {
		return responseLength;
	}

	public void end() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}

/*
 * Plain holder for an HTTP answer: the status code, the body length and a DataInputStream over the
 * body. Each is set and read through paired accessors, with no checks and no derived values.
 */
package com.torvenia.android.communication.http;

import java.io.DataInputStream;

/**
 * HTTP应答数据：应答码、长度和应答体的数据流
 */
public class HttpData {
	private DataInputStream inputStream;
	private int responseCode;
	private int responseLength;

	public DataInputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(DataInputStream inputStream) {
		this.inputStream = inputStream;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseLength() {
		return responseLength;
	}

	public void setResponseLength(int responseLength) {
		this.responseLength = responseLength;
	}
}

/*
 * Encodes text as UTF-8. urlEncode form-encodes it, getUrlBytes form-encodes and then returns the
 * bytes, and getBytes returns raw bytes; each falls back to the unencoded string or the platform
 * charset.
 */
package com.torvenia.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 编码工具：请求参数和POST内容按UTF-8编码
 */
public class Util {

	public static String urlEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	public static byte[] getUrlBytes(String str) {
		return getBytes(urlEncode(str));
	}

	public static byte[] getBytes(String str) {
		try {
			return str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str.getBytes();
		}
	}
}

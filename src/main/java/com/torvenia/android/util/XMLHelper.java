/*
 * Parses XML answers into a DOM and pulls values out leniently. getXML parses a stream, optionally
 * after skipping a header, and the lookup methods find elements and text by name. When nothing
 * matches or a number will not parse, they return null, an empty string or 0. Parse errors other
 * than I/O are rewrapped as IOException, so callers handle one exception type.
 */
package com.torvenia.android.util;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML读取工具：解析应答体，按名字取子元素和值。取不到的值给""或0。
 */
public class XMLHelper {

	/**
	 * 解析流中余下的全部字节，返回文档根元素
	 */
	public static Element getXML(InputStream in) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(in).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * 跳过skip个字节的头，再解析余下的XML
	 */
	public static Element getXML(InputStream in, int skip) throws IOException {
		// The skip reads one byte at a time and stops early if the stream ends first.
		while (skip > 0 && in.read() != -1) {
			skip--;
		}
		return getXML(in);
	}

	/**
	 * 名为name的元素：元素自身，否则第一个同名子元素，否则第一个同名后代元素
	 */
	public static Element getSub(Element el, String name) {
		if (el == null) {
			return null;
		}
		if (name.equals(el.getTagName())) {
			return el;
		}
		return child(el, name);
	}

	private static Element child(Element el, String name) {
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(((Element) n).getTagName())) {
				return (Element) n;
			}
		}
		// Falls back to a document-order search of all descendants, so a deeper match is used only
		// when no direct child has that name.
		NodeList list = el.getElementsByTagName(name);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	/**
	 * 属性name的值，否则子元素name的文本，否则元素自身名为name时它的文本，否则""
	 */
	public static String get(Element el, String name) {
		if (el == null) {
			return "";
		}
		if (el.hasAttribute(name)) {
			return el.getAttribute(name);
		}
		Element sub = child(el, name);
		if (sub != null) {
			return getText(sub);
		}
		// Attributes win over elements. Example: for <a><b>x</b></a>, get(a, "b") gives "x", and
		// get(a, "a") gives a's whole text, "x".
		return name.equals(el.getTagName()) ? getText(el) : "";
	}

	public static int getI(Element el, String name) {
		try {
			// trim lets padded text such as " 12 " parse. Empty text, non-numeric text or an int
			// overflow all give 0.
			return Integer.parseInt(get(el, name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static Long getL(Element el, String name) {
		try {
			return Long.valueOf(get(el, name).trim());
		} catch (NumberFormatException e) {
			return Long.valueOf(0);
		}
	}

	/**
	 * 元素自身的文本
	 */
	public static String getText(Element el) {
		if (el == null) {
			return "";
		}
		String text = el.getTextContent();
		return text == null ? "" : text;
	}
}

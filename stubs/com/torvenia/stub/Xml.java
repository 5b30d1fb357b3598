/*
 * Stand-in for the app's content server: a small XML writer for the responses.
 */
package com.torvenia.stub;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

public class Xml {
    private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    private final Deque<String> open = new ArrayDeque<String>();

    public Xml open(String tag) {
        sb.append('<').append(tag).append('>');
        open.push(tag);
        return this;
    }

    /** Opens an element with an id attribute. */
    public Xml open(String tag, Object id) {
        sb.append('<').append(tag).append(" id=\"").append(esc(String.valueOf(id))).append("\">");
        open.push(tag);
        return this;
    }

    public Xml close() {
        sb.append("</").append(open.pop()).append('>');
        return this;
    }

    /** A leaf element with text. */
    public Xml el(String tag, Object text) {
        sb.append('<').append(tag).append('>').append(esc(String.valueOf(text))).append("</").append(tag).append('>');
        return this;
    }

    /** A leaf element with an id attribute and text, e.g. <ns id="3">国内</ns>. */
    public Xml el(String tag, Object id, Object text) {
        sb.append('<').append(tag).append(" id=\"").append(esc(String.valueOf(id))).append("\">")
                .append(esc(String.valueOf(text))).append("</").append(tag).append('>');
        return this;
    }

    /** A leaf element with one named attribute and text, e.g. <user rid="2">小红</user>. */
    public Xml el(String tag, String attr, Object value, Object text) {
        sb.append('<').append(tag).append(' ').append(attr).append("=\"").append(esc(String.valueOf(value)))
                .append("\">").append(esc(String.valueOf(text))).append("</").append(tag).append('>');
        return this;
    }

    /** Leaf elements for the given fields of a row, in the given order. */
    public Xml fields(Map<String, String> row, String... names) {
        for (String n : names) {
            el(n, row.containsKey(n) ? row.get(n) : "");
        }
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

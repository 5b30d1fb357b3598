/*
 * Stand-in for the app's content server: writes a response body in the app's framing
 * (big-endian ints and longs, modified-UTF strings, gzip or plain XML, image blocks).
 */
package com.torvenia.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class Out extends DataOutputStream {
    private final Store store;

    public Out(Store store) {
        super(new ByteArrayOutputStream());
        this.store = store;
    }

    public byte[] bytes() {
        return ((ByteArrayOutputStream) out).toByteArray();
    }

    /** The XML text as it stands, gzip-compressed when gzip is true. */
    public void xml(Xml xml, boolean gzip) throws IOException {
        byte[] data = xml.toString().getBytes(StandardCharsets.UTF_8);
        if (gzip) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream z = new GZIPOutputStream(bos);
            z.write(data);
            z.close();
            data = bos.toByteArray();
        }
        write(data);
    }

    /** The zip flag 1, then the gzip XML: the framing most list endpoints use. */
    public void zipped(Xml xml) throws IOException {
        writeInt(1);
        xml(xml, true);
    }

    /** int size then the picture's bytes (size 0 when the picture is missing). */
    public void image(String name) throws IOException {
        byte[] data = store.image(name);
        writeInt(data.length);
        write(data);
    }
}

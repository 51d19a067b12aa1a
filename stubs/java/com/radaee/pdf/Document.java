package com.radaee.pdf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Radaee PDF SDK's document (a renderer, not rebuilt here). It keeps the file's
 * bytes and its annotations, which Save writes back after the PDF as comment lines ("%ANNOT ...")
 * that the next open reads again.
 */
public class Document {
    static final String MARK = "\n%ANNOT ";

    byte[] data;
    final List<Page.Annotation> annotations = new ArrayList<>();
    com.radaee.util.c stream;

    /** 0 when opened, -3 when the bytes are not a PDF, -1 when there are none. */
    public int OpenMem(byte[] bytes, String password) {
        if (bytes == null)
            return -1;
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-"))
            return -3;
        int mark = text.indexOf(MARK);
        data = text.substring(0, mark < 0 ? text.length() : mark).getBytes(StandardCharsets.ISO_8859_1);
        annotations.clear();
        for (int at = mark; at >= 0; at = text.indexOf(MARK, at + 1)) {
            int end = text.indexOf('\n', at + 1);
            String[] parts = text.substring(at + MARK.length(), end < 0 ? text.length() : end).split("\\|", -1);
            Page.Annotation annotation = new Page.Annotation(Integer.parseInt(parts[0]));
            annotation.SetPopupSubject(unescape(parts[1]));
            annotation.SetPopupText(unescape(parts[2]));
            annotations.add(annotation);
        }
        return 0;
    }

    public int OpenStream(com.radaee.util.c stream, String password) {
        this.stream = stream;
        return OpenMem(stream.a(), password);
    }

    public void SetCache(String path) {
    }

    public List<Page.Annotation> getAnnotations() {
        return annotations;
    }

    /** Writes the document with its annotations back into the stream it was opened from. */
    public boolean Save() {
        if (data == null)
            return false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data, 0, data.length);
        for (Page.Annotation annotation : annotations) {
            String line = MARK + annotation.GetType() + "|" + escape(annotation.GetPopupSubject()) + "|"
                    + escape(annotation.GetPopupText());
            byte[] bytes = line.getBytes(StandardCharsets.ISO_8859_1);
            out.write(bytes, 0, bytes.length);
        }
        if (stream != null) {
            stream.b();
            stream.write(out.toByteArray());
        }
        return true;
    }

    public void Close() {
        data = null;
        annotations.clear();
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("|", "\\p").replace("\n", "\\n");
    }

    private static String unescape(String value) {
        return value.replace("\\n", "\n").replace("\\p", "|").replace("\\\\", "\\");
    }
}

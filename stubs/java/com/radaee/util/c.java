package com.radaee.util;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the Radaee PDF SDK's in-memory stream: a() the bytes, b() empties it.
 */
public class c {
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public byte[] a() {
        return bytes.toByteArray();
    }

    public void b() {
        bytes.reset();
    }

    public void write(byte[] data) {
        bytes.write(data, 0, data.length);
    }
}

package com.radaee.util;

/**
 * Stand-in for a Radaee PDF SDK helper that ReaderActivity only releases with a().
 */
public class b {
    public void a() {
    }
}

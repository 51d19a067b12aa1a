package com.radaee.reader;

/**
 * Stand-in for a Radaee PDF SDK component that ReaderActivity only releases with a().
 */
public class c {
    public void a() {
    }
}

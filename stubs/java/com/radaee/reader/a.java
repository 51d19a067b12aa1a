package com.radaee.reader;

import com.radaee.pdf.Page;

/**
 * Stand-in for the Radaee PDF SDK's reader listener: ReaderActivity implements it.
 */
public interface a {
    void a();

    void a(int pageCode);

    void a(com.radaee.b.c selection, Page.Annotation annotation);

    void a(String text);

    void a(int[] values, String text);

    void b(String text);

    void c(String text);

    void d(String text);

    /** Text was selected: the markup dialog. */
    void e(String text);
}

package com.radaee.b;

import com.radaee.pdf.Page;

/**
 * Stand-in for the Radaee PDF SDK's selection: the selected text and its page.
 */
public class c {
    final Page page;
    final String text;

    public c(Page page, String text) {
        this.page = page;
        this.text = text;
    }

    public String k() {
        return text;
    }

    public Page getPage() {
        return page;
    }
}

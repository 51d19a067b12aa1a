package com.radaee.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.radaee.pdf.Document;

/**
 * Stand-in for the Radaee PDF SDK's page thumbnail strip (a renderer, not rebuilt here).
 */
public class PDFThumbView extends View {
    Document document;
    int page;

    public PDFThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(Document document, com.radaee.b.t listener) {
        this.document = document;
    }

    public void a() {
        document = null;
    }

    public void a(int page) {
        this.page = page;
    }

    public void b(int page) {
        this.page = page;
    }
}

package com.radaee.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;

/**
 * Stand-in for the Radaee PDF SDK's reader view (a renderer, not rebuilt here). It draws nothing;
 * it holds the open document and turns each tool's start (0) and end (1) into an annotation of
 * that kind on the document (the note tool places its note at the start); a tap selects an
 * annotation or, in selection mode, the text.
 */
public class PDFReader extends View {
    Document document;
    a listener;
    Page page;
    int tool = -1;
    Page.Annotation selected;

    public PDFReader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens a document. */
    public void a(Document document, boolean readOnly, a listener) {
        this.document = document;
        this.listener = listener;
        this.page = new Page(document);
    }

    public Document j() {
        return document;
    }

    /** Saves the document and its annotations. */
    public void a() {
        if (document != null)
            document.Save();
    }

    /** Closes the document. */
    public void b() {
        document = null;
        selected = null;
    }

    /** Whether the open document can take annotations. */
    public boolean c() {
        return document != null;
    }

    public boolean isAnnotatable() {
        return c();
    }

    /** Ink: 0 starts, 1 ends and keeps the stroke. */
    public void a(int code) {
        useTool(15, code);
    }

    /** Rectangle. */
    public void b(int code) {
        useTool(5, code);
    }

    /** Oval. */
    public void c(int code) {
        useTool(6, code);
    }

    /** Text selection: 0 starts, 1 ends. */
    public void d(int code) {
        tool = code == 0 ? 0 : -1;
    }

    /** Line. */
    public void e(int code) {
        useTool(4, code);
    }

    /** Note: places a note and selects it, which opens the note dialog; while it is on, ends it. */
    public void e() {
        if (document == null)
            return;
        if (tool == 1) {
            tool = -1;
            return;
        }
        tool = 1;
        selected = new Page.Annotation(1);
        document.getAnnotations().add(selected);
        listener.a(new com.radaee.b.c(page, ""), selected);
    }

    /** Cancels the tool in use. */
    public void f() {
        tool = -1;
    }

    /** Deletes the selected annotation. */
    public void g() {
        if (document != null && selected != null)
            document.getAnnotations().remove(selected);
        selected = null;
    }

    /** Goes to a page. */
    public void g(int pageCode) {
    }

    public void h() {
        invalidate();
    }

    /** Ends the tool in use. */
    public void i() {
        tool = -1;
    }

    /** Marks up the selected text: 0 highlight, 1 underline, 2 strikeout, 4 squiggly. */
    public boolean annotate(int kind) {
        if (document == null || tool != 0)
            return false;
        document.getAnnotations().add(new Page.Annotation(9 + Math.min(kind, 3)));
        return true;
    }

    public void setTool(int code) {
        tool = -1;
    }

    /** Ends a text selection. */
    public void clearSelection() {
        if (tool == 0)
            tool = -1;
    }

    public void redraw() {
        invalidate();
    }

    /**
     * A tap: in text selection mode it selects the page's text, otherwise it selects the
     * annotation under the finger, or none.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (document == null || event.getAction() != MotionEvent.ACTION_UP)
            return true;
        if (tool == 0) {
            listener.e("");
        } else {
            selected = page.GetAnnotFromPoint(event.getX(), event.getY());
            listener.a(new com.radaee.b.c(page, ""), selected);
        }
        return true;
    }

    private void useTool(int type, int code) {
        if (code == 0)
            tool = type;
        else if (tool == type && document != null) {
            document.getAnnotations().add(new Page.Annotation(type));
            tool = -1;
        }
    }
}

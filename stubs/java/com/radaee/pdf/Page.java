package com.radaee.pdf;

/**
 * Stand-in for the Radaee PDF SDK's page (a renderer, not rebuilt here): finds the annotation at a
 * point among the document's annotations.
 */
public class Page {
    final Document document;

    public Page(Document document) {
        this.document = document;
    }

    public Annotation GetAnnotFromPoint(float x, float y) {
        for (Annotation annotation : document.annotations) {
            float[] r = annotation.rect;
            if (x >= r[0] && x <= r[2] && y >= r[1] && y <= r[3])
                return annotation;
        }
        return null;
    }

    /** One annotation: its type (1 note, 4 line, 5 rectangle, 6 oval, 9-12 markup, 15 ink). */
    public static class Annotation {
        final int type;
        float[] rect;
        String subject;
        String text;

        public Annotation(int type) {
            this.type = type;
            this.rect = new float[] {0, 0, 20, 20};
        }

        public int GetType() {
            return type;
        }

        public float[] GetRect() {
            return rect;
        }

        public String GetPopupSubject() {
            return subject;
        }

        public boolean SetPopupSubject(String subject) {
            this.subject = subject;
            return true;
        }

        public String GetPopupText() {
            return text;
        }

        public boolean SetPopupText(String text) {
            this.text = text;
            return true;
        }
    }
}

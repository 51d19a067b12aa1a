/*
 * Session reply holding a raw list of bookmarks. toString prints the class name and then one "*
 * description: startURL" line per bookmark, enclosed in parentheses.
 */
package com.dramelia.map.reply;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MapSessionBookmarks implements MapSessionReply {
    private ArrayList bookmarks;
    public ArrayList getBookmarks() {
        return bookmarks;
    }

    public MapSessionBookmarks(ArrayList bookmarks) {
        this.bookmarks = bookmarks;
    }
    
    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("(\n");

        // Every element must be a MapBookmark or the cast throws ClassCastException, and a null
        // list throws NullPointerException; an empty list prints just the parentheses.
        for (Object b: bookmarks) {
            MapBookmark bookmark = (MapBookmark) b; 
            sb.append("* ");
            sb.append(bookmark.description);
            sb.append(": ");
            sb.append(bookmark.startURL);
            sb.append("\n");
        }

        sb.append(")");
        return sb.toString();

    }
}

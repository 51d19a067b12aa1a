/*
 * Plain holder pairing a bookmark's description with its start URL, printed by
 * MapSessionBookmarks.
 */
package com.dramelia.map.reply;

public class MapBookmark {
    public MapBookmark(String description, String startURL) {
        this.description = description;
        this.startURL = startURL;
    }
    public String description;
    public String startURL;
}

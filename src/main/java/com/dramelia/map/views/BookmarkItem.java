/*
 * A plain holder for one list row: an id, a title that the constructors fill from a start URL, an
 * optional icon and an integer type.
 */
package com.dramelia.map.views;

import android.graphics.drawable.Drawable;

public class BookmarkItem {

    /**
     * The no-argument constructor leaves the id at -1, and setId can change it later.
     */
    private int id = -1;
    private String title;
    private Drawable icon;
    private boolean selected;
    private int type;

    public BookmarkItem(){

        this(-1,null,null);
    };
    public BookmarkItem(int bookmarkId, String startUrl, Drawable favicon){
        title = startUrl;
        icon = favicon;
        id = bookmarkId;
    }
    /**
     * This constructor leaves the icon null, while the other two constructors leave the type at 0.
     */
    public BookmarkItem(int bookmarkId, String startUrl, int itemType){
        this(bookmarkId, startUrl, (Drawable) null);
        type = itemType;
    }

    /** 0 for a server bookmark, 1 for a reading list entry. */
    public int getType(){
        return type;
    }

    public String getTitle(){
        return title;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public Drawable getIcon(){
        return icon;
    }
    public int getId() {
        return id;
    }
    public boolean isSelected() {
        return selected;
    }
}

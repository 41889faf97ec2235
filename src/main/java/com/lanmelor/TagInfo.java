package com.lanmelor;

/** A tag of a game or of a section, as {@link GameJsonParser#parseTagInfo} reads it: a plain bean. */
public class TagInfo {
    public int id;
    public int type;
    public long gameId;
    public String name;
    public int iconType;
    public String iconUrl;
    public int colorType;
    public String color;
    public int sort;
    public String linkUrl;
}

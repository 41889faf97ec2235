package com.lanmelor;

import java.util.List;

/** A section (column) of the game list, as {@link GameJsonParser#parseSectionInfo} reads it: a plain bean. */
public class SectionInfo {
    public boolean showTitle;
    public boolean showMore;
    public boolean showTags;
    public String title;
    public List<TagInfo> tags;
}

package com.lanmelor;

import java.util.List;

/** A configuration block with its entries, as {@link GameJsonParser#parseConfig} reads it: a plain bean. */
public class ConfigInfo {
    public boolean enabled;
    public boolean visible;
    public boolean autoShow;
    public List<ConfigItem> items;
}

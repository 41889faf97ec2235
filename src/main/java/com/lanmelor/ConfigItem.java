package com.lanmelor;

/** An entry of a {@link ConfigInfo}, as {@link GameJsonParser#parseConfigItem} reads it: a plain bean. */
public class ConfigItem {
    public String name;
    public int type;
    public String iconUrl;
    public String linkUrl;
    public boolean enabled;
    public boolean needLogin;
}

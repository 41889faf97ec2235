package com.lanmelor;

/** An on/off flag, as {@link GameJsonParser#parseFlagInfo} reads it: a plain bean. */
public class FlagInfo {
    public boolean enabled;
}

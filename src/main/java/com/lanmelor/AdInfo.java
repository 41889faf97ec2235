package com.lanmelor;

/** The ad SDK's info of a loaded ad: the name of the source that filled it. */
public class AdInfo {
    private String sourceType;

    public String getSourceType() {
        return sourceType;
    }

    public String getRealSourceType() {
        return sourceType;
    }
}

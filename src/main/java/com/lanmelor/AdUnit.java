package com.lanmelor;

/** The ad SDK's ad position: the id of the slot an ad is asked for. */
public class AdUnit {
    private final String id;

    public AdUnit(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

// Stand-in for the private ad SDK com.yao.guang (no public artifact): the kinds of ad source.
package com.yao.guang.adcore.global;

public enum AdSourceType {
    REWARD_VIDEO(1), INTERACTION(2), BANNER(3), FULL_VIDEO(4);

    private final int type;

    AdSourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

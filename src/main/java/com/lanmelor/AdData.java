package com.lanmelor;

import com.yao.guang.adcore.global.AdSourceType;

/** The ad SDK's data of a loaded ad: where it came from, its price and its reward. */
public class AdData {
    private String sourceId;
    private double ecpm;
    private String sessionId;
    private String adCodeId;
    private AdSourceType adSourceType;
    private boolean sameResource;
    private double rewardAmount;
    private Boolean rewardVerified;

    public String getSourceId() {
        return sourceId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAdCodeId() {
        return adCodeId;
    }

    public AdSourceType getSourceType() {
        return adSourceType;
    }

    public AdSourceType getAdSourceType() {
        return adSourceType;
    }

    public boolean isSameResource() {
        return sameResource;
    }

    public String getAdName() {
        return sourceId;
    }

    public double getAdValue() {
        return ecpm;
    }

    public double getRewardAmount() {
        return rewardAmount;
    }

    /** Whether the SDK verified the reward; null when it gave no answer. The callers name it several ways. */
    public Boolean isRewardVerified() {
        return rewardVerified;
    }

    public Boolean getFlagValue() {
        return rewardVerified;
    }

    public Boolean getResultFlag() {
        return rewardVerified;
    }

    public Boolean getRewardFlag() {
        return rewardVerified;
    }

    public boolean isRewarded() {
        return Boolean.TRUE.equals(rewardVerified);
    }
}

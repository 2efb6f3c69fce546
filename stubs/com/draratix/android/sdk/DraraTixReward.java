package com.draratix.android.sdk;

/**
 * Stand-in for an offers SDK reward.
 */
public class DraraTixReward {

    private final String title;
    private final long rewardId;
    private final double valueInDollars;
    private final int maxQuantity;

    public DraraTixReward(String title, long rewardId, double valueInDollars, int maxQuantity) {
        this.title = title;
        this.rewardId = rewardId;
        this.valueInDollars = valueInDollars;
        this.maxQuantity = maxQuantity;
    }

    public String getTitle() {
        return title;
    }

    public long getRewardId() {
        return rewardId;
    }

    public double getValueInDollars() {
        return valueInDollars;
    }

    public int getMaxQuanity() {
        return maxQuantity;
    }
}

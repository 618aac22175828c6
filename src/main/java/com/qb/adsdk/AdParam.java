/*
 * Carries per-request ad options: reward name and amount, user id, view size, timeout and count.
 * They are collected in a Builder obtained from create(), and the private constructor normalizes
 * the size so that width and height always hold either a real value or one of the two sentinel
 * constants.
 */
package com.qb.adsdk;

public class AdParam {
    private String rewardName;  // 激励视频参数
    private int rewardAmount;   // 激励视频参数
    private String userId;
    private float w;
    private float h;
    private int count;
    private int timeout;

    /**
     * Negative sentinels, so they cannot clash with a real positive size; width defaults to
     * FULL_WIDTH and height to AUTO_HEIGHT.
     */
    public static final int FULL_WIDTH = -1;

    public static final int AUTO_HEIGHT = -2;

    public static Builder create() {
        return new Builder();
    }

    private AdParam(Builder builder) {
        // A width of AUTO_HEIGHT is also treated as FULL_WIDTH. For example, setSize(-2, 100)
        // yields w = -1 and h = 100, and setSize(0, 0) yields w = -1 and h = -2.
        if (builder.w == 0 || builder.w == AUTO_HEIGHT) {
            this.w = FULL_WIDTH;
        } else {
            this.w = builder.w;
        }

        // In the same way, a height of FULL_WIDTH becomes AUTO_HEIGHT, so setSize(300, -1) yields
        // h = -2.
        if (builder.h == 0 || builder.h == FULL_WIDTH) {
            h = AUTO_HEIGHT;
        } else {
            h = builder.h;
        }
        this.rewardAmount = builder.rewardAmount;
        this.rewardName = builder.rewardName;
        this.userId = builder.userId;
        this.timeout  = builder.timeout;
        this.count = builder.count;
    }

    public float getHeight() {
        return h;
    }

    public float getWidth() {
        return w;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getUserId() {
        return userId;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getCount() {
        return count;
    }

    public static class Builder {
        private String rewardName;  // 激励视频参数
        private int rewardAmount;   // 激励视频参数
        private String userId;
        private float w;
        private float h;
        private int timeout;
        private int count;

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * 宽为 0 时按 FULL_WIDTH 处理，高为 0 时按 AUTO_HEIGHT 处理
         */
        public Builder setSize(float w, float h) {
            this.w = w;
            this.h = h;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }


        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public AdParam build() {
            return new AdParam(this);
        }
    }
}

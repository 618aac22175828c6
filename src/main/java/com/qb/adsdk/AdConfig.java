/*
 * Holds the SDK start-up settings: app and vendor ids, channel, version, device and user ids, and
 * the debug, QA and multi-process flags. Callers usually fill it through the nested Builder, whose
 * build() copies every collected value into a fresh AdConfig, while the outer setters let
 * individual values be changed afterwards. AdPolicyManager reads the app id and the header map
 * when it requests the policy.
 */
package com.qb.adsdk;

import java.util.HashMap;

/**
 * 广告SDK配置
 */
public class AdConfig {
    private String appId;
    private String channel;
    private String appVersion;
    private String deviceId;
    private String userId;
    private boolean multiProcess;// 是否多进程
    private boolean debug;  // 是否为调试模式
    /**
     * Every key/value pair here is added as an HTTP header on the policy request in
     * AdPolicyManager.loadPolicy; null or empty adds nothing.
     */
    private HashMap<String, String> map;
    /**
     * ttAppId, gdtAppId and appName have getters but no setters, so Builder.build is the only
     * place in this class that assigns them.
     */
    private String ttAppId;
    private String gdtAppId;
    private String appName;
    private boolean qaMode;

    public String getTtAppId() {
        return ttAppId;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public String getAppName() {
        return appName;
    }

    @Deprecated
    public HashMap<String, String> getMap() {
        return map;
    }

    /**
     *
     * @param map 请求云控接口时会加在请求Header中
     */
    @Deprecated
    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }



    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isMultiProcess() {
        return multiProcess;
    }

    public void setMultiProcess(boolean multiProcess) {
        this.multiProcess = multiProcess;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isQaMode() {
        return qaMode;
    }

    public void setQaMode(boolean qaMode) {
        this.qaMode = qaMode;
    }

    /**
     * Unset builder fields stay null or false and are copied as is. The builder is not reset by
     * build(), so calling build() twice gives two separate configs with the same values.
     */
    public static class Builder {
        private String appId;
        private String channel;
        private String appVersion;
        private String deviceId;
        private String userId;
        private boolean multiProcess;
        private boolean debug;
        private HashMap<String, String> map;
        private String ttAppId;
        private String gdtAppId;
        private String appName;
        private boolean qaMode;

        @Deprecated
        public Builder map(HashMap<String, String> map) {
            this.map = map;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }



        public Builder ttAppId(String ttAppId) {

            this.ttAppId = ttAppId;
            return this;
        }

        public Builder gdtAppId(String gdtAppId) {
            this.gdtAppId = gdtAppId;

            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setQaMode(boolean qaMode) {
            this.qaMode = qaMode;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder multiProcess(boolean multiProcess) {
            this.multiProcess = multiProcess;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Each call creates a new AdConfig. Later builder calls therefore do not change a config
         * that has already been built.
         */
        public AdConfig build() {
            AdConfig config = new AdConfig();
            config.setAppId(appId);
            config.setUserId(userId);
            config.setMultiProcess(multiProcess);
            config.setDebug(debug);
            config.setDeviceId(deviceId);
            config.setAppVersion(appVersion);
            config.setChannel(channel);
            config.setMap(map);
            // These three fields are written directly because they lack setters; the nested class
            // may reach the outer class's private fields.
            config.ttAppId = ttAppId;
            config.gdtAppId = gdtAppId;
            config.appName = appName;
            config.setQaMode(qaMode);
            return config;
        }
    }
}

// Stand-in for the ACCS long-link SDK: the settings of one ACCS client, made by its Builder.
package com.taobao.accs;

public class AccsClientConfig {

    private final String mTag;
    private final String mAppKey;
    private final int mConfigEnv;
    private final boolean mAutoUnit;
    private final boolean mKeepAlive;
    private final boolean mQuickReconnect;
    private final boolean mHeartbeat;

    private AccsClientConfig(Builder b) {
        mTag = b.tag;
        mAppKey = b.appKey;
        mConfigEnv = b.configEnv;
        mAutoUnit = b.autoUnit;
        mKeepAlive = b.keepAlive;
        mQuickReconnect = b.quickReconnect;
        mHeartbeat = b.heartbeat;
    }

    public String getTag() {
        return mTag;
    }

    @Override
    public String toString() {
        return "AccsClientConfig{tag=" + mTag + ", appKey=" + mAppKey + ", env=" + mConfigEnv + ", autoUnit=" + mAutoUnit
                + ", keepAlive=" + mKeepAlive + ", quickReconnect=" + mQuickReconnect + ", heartbeat=" + mHeartbeat + "}";
    }

    public static class Builder {
        private String tag = "default";
        private String appKey;
        private int configEnv;
        private boolean autoUnit;
        private boolean keepAlive;
        private boolean quickReconnect;
        private boolean heartbeat;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setConfigEnv(int configEnv) {
            this.configEnv = configEnv;
            return this;
        }

        public Builder setAutoUnit(boolean autoUnit) {
            this.autoUnit = autoUnit;
            return this;
        }

        public Builder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public Builder setQuickReconnect(boolean quickReconnect) {
            this.quickReconnect = quickReconnect;
            return this;
        }

        public Builder setAccsHeartbeatEnable(boolean enable) {
            this.heartbeat = enable;
            return this;
        }

        public AccsClientConfig build() {
            if (tag == null || tag.length() == 0) {
                throw new IllegalArgumentException("tag is empty");
            }
            return new AccsClientConfig(this);
        }
    }
}

// Stand-in for the Orange remote-config SDK: the init settings, made by its Builder.
package com.taobao.orange;

import java.util.Arrays;

public class OConfig {

    private final int mEnv;
    private final String mAppKey;
    private final String mAppVersion;
    private final String[] mProbeHosts;

    private OConfig(Builder b) {
        mEnv = b.env;
        mAppKey = b.appKey;
        mAppVersion = b.appVersion;
        mProbeHosts = b.probeHosts;
    }

    @Override
    public String toString() {
        return "OConfig{env=" + mEnv + ", appKey=" + mAppKey + ", appVersion=" + mAppVersion
                + ", probeHosts=" + Arrays.toString(mProbeHosts) + "}";
    }

    public static class Builder {
        private int env;
        private String appKey;
        private String appVersion;
        private String[] probeHosts;

        public Builder setEnv(int env) {
            this.env = env;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setProbeHosts(String[] probeHosts) {
            this.probeHosts = probeHosts;
            return this;
        }

        public OConfig build() {
            return new OConfig(this);
        }
    }
}

// Stand-in for the ACCS network layer (awcn): the session center's settings (app key, environment, tag).
package anet.channel;

import anet.channel.entity.ENV;

public class Config {

    private final String appkey;
    private final ENV env;
    private final String tag;

    private Config(Builder builder) {
        this.appkey = builder.appkey;
        this.env = builder.env;
        this.tag = builder.tag;
    }

    @Override
    public String toString() {
        return "Config[appkey=" + appkey + ", env=" + env + ", tag=" + tag + "]";
    }

    public static class Builder {

        private String appkey;
        private ENV env = ENV.ONLINE;
        private String tag;

        public Builder setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Builder setEnv(ENV env) {
            if (env != null) {
                this.env = env;
            }
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}

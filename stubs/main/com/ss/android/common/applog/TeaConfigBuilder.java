// Stand-in for the TouTiao AppLog config builder: keeps the values the game sets.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfigBuilder {
    private final TeaConfig config = new TeaConfig();

    public static class TeaConfig {
        public String appName;
        public String channel;
        public int aid;
    }

    public static TeaConfigBuilder create(Context context) {
        return new TeaConfigBuilder();
    }

    public TeaConfigBuilder setAppName(String name) { config.appName = name; return this; }
    public TeaConfigBuilder setChannel(String channel) { config.channel = channel; return this; }
    public TeaConfigBuilder setAid(int aid) { config.aid = aid; return this; }
    public TeaConfig createTeaConfig() { return config; }
}

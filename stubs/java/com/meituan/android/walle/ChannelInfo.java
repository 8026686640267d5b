// Stand-in for Walle's ChannelInfo (com.meituan.android.walle, not served here): the channel read from
// the APK's signing block.
package com.meituan.android.walle;

public final class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}

// Stand-in for the XM common SDK's configuration (private SDK, not available here): holds what the app
// sets through the Builder.
package com.xm.xmcommon;

import com.xm.xmcommon.interfaces.IOaidInitListener;
import com.xm.xmcommon.interfaces.IXMCustomParams;

public final class XMCommonConfig {
    private final String appTypeId;
    private final String appQid;
    private final boolean test;
    private final IXMCustomParams customParams;
    private final boolean logEnable;
    private final IOaidInitListener oaidInitListener;

    private XMCommonConfig(Builder builder) {
        this.appTypeId = builder.appTypeId;
        this.appQid = builder.appQid;
        this.test = builder.test;
        this.customParams = builder.customParams;
        this.logEnable = builder.logEnable;
        this.oaidInitListener = builder.oaidInitListener;
    }

    public String getAppTypeId() {
        return appTypeId;
    }

    public String getAppQid() {
        return appQid;
    }

    public boolean isTest() {
        return test;
    }

    public IXMCustomParams getCustomParams() {
        return customParams;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public IOaidInitListener getOaidInitListener() {
        return oaidInitListener;
    }

    public static final class Builder {
        private String appTypeId;
        private String appQid;
        private boolean test;
        private IXMCustomParams customParams;
        private boolean logEnable;
        private IOaidInitListener oaidInitListener;

        public Builder setAppTypeId(String appTypeId) {
            this.appTypeId = appTypeId;
            return this;
        }

        public Builder setAppQid(String appQid) {
            this.appQid = appQid;
            return this;
        }

        public Builder setTest(boolean test) {
            this.test = test;
            return this;
        }

        public Builder setCustomParams(IXMCustomParams customParams) {
            this.customParams = customParams;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder setOaidInitListener(IOaidInitListener oaidInitListener) {
            this.oaidInitListener = oaidInitListener;
            return this;
        }

        public XMCommonConfig build() {
            return new XMCommonConfig(this);
        }
    }
}

// Stand-in for the XM common SDK's request description (private SDK, not available here). ep() and
// dr() are the SDK's own short option names; their meaning is not known, so they are only recorded.
package com.xm.xmcommon.business.http;

import java.util.HashMap;
import java.util.Map;

public final class XMRequestParams {
    private final String url;
    private final Map<String, String> paramMap;
    private final boolean post;
    private final boolean ep;
    private final boolean dr;

    private XMRequestParams(Builder builder) {
        this.url = builder.url;
        this.paramMap = new HashMap<>(builder.paramMap);
        this.post = builder.post;
        this.ep = builder.ep;
        this.dr = builder.dr;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public boolean isPost() {
        return post;
    }

    public boolean isEp() {
        return ep;
    }

    public boolean isDr() {
        return dr;
    }

    public static final class Builder {
        private String url;
        private final Map<String, String> paramMap = new HashMap<>();
        private boolean post;
        private boolean ep;
        private boolean dr;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParamMap(Map<String, String> paramMap) {
            this.paramMap.clear();
            if (paramMap != null) {
                this.paramMap.putAll(paramMap);
            }
            return this;
        }

        public Builder post() {
            this.post = true;
            return this;
        }

        public Builder ep() {
            this.ep = true;
            return this;
        }

        public Builder dr() {
            this.dr = true;
            return this;
        }

        public XMRequestParams build() {
            return new XMRequestParams(this);
        }
    }
}

/*
 * Lazily created singleton that forwards every AdBehavior report call unchanged to a
 * TopOnAdBehaviorImpl delegate. The delegate is built once, in the private constructor. Callers
 * must reach it through getInstance.
 */
package com.quaritor.ads.report;

import com.anythink.core.api.ATAdInfo;
import com.quaritor.ads.behavior.impl.TopOnAdBehaviorImpl;

public class AdBehaviorManager implements AdBehavior {
    private AdBehavior delegate;

    private AdBehaviorManager() {
        delegate = new TopOnAdBehaviorImpl();
    }

    public static AdBehaviorManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void reportShow(AdReport adReport, ATAdInfo adInfo) {
        delegate.reportShow(adReport, adInfo);
    }

    @Override
    public void reportRequest(AdReport adReport, ATAdInfo... adInfo) {
        delegate.reportRequest(adReport, adInfo);
    }

    @Override
    public void reportClick(AdReport adReport, ATAdInfo adInfo) {
        delegate.reportClick(adReport, adInfo);
    }

    @Override
    public void reportReturn(AdReport adReport, ATAdInfo... adInfo) {
        delegate.reportReturn(adReport, adInfo);
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE once, on the first getInstance call, and class
     * initialization needs no explicit locking.
     */
    private static class InstanceHolder {
        private static AdBehaviorManager INSTANCE = new AdBehaviorManager();
    }
}

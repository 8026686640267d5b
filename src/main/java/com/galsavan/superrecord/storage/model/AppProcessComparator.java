/*
 * Orders processes by uid ascending and, within one uid, by memory descending, so the largest
 * process of each app comes first.
 */
package com.galsavan.superrecord.storage.model;

import java.util.Comparator;

public class AppProcessComparator implements Comparator<AppProcessInfo> {

    @Override
    public int compare(AppProcessInfo app, AppProcessInfo appAnother) {
        if (app.getUid() == appAnother.getUid()) {
            if (app.getMemory() < appAnother.getMemory()) {
                return 1;
            } else if (app.getMemory() == appAnother.getMemory()) {
                return 0;
            } else {
                return -1;
            }
        }
        // Different uids compare by subtraction, e.g. 10050 against 10020 gives 30, placing the
        // first after the second.
        return app.getUid() - appAnother.getUid();
    }
}

/*
 * Fluent builder for a share intent. The setters record the chooser title, a media type code and
 * the file URIs. build() turns them into an intent, which getShareIntent() then returns. Each call
 * to build() replaces the previous intent.
 */
package com.galsavan.superrecord.utils;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Builds an ACTION_SEND (one file) or ACTION_SEND_MULTIPLE intent that grants read access to the files. */
public class ShareBuilder {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_FILE = 3;

    private String chooserTitle;
    private int shareType = TYPE_FILE;
    private List<Uri> shareFiles = new ArrayList<>();
    private Intent shareIntent;

    public ShareBuilder setChooserTitle(String chooserTitle) {
        this.chooserTitle = chooserTitle;
        return this;
    }

    public ShareBuilder setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }

    public ShareBuilder setShareFiles(List<Uri> shareFiles) {
        // Copied, so later changes to the caller's list do not alter the share.
        this.shareFiles = new ArrayList<>(shareFiles);
        return this;
    }

    public ShareBuilder build() {
        Intent intent;
        // Exactly one file uses ACTION_SEND with a single stream. Zero or several files use
        // ACTION_SEND_MULTIPLE with a list, so an empty list still builds an intent with no
        // streams.
        if (shareFiles.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, shareFiles.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(shareFiles));
        }
        switch (shareType) {
            case TYPE_IMAGE:
                intent.setType("image/*");
                break;
            case TYPE_VIDEO:
                intent.setType("video/*");
                break;
            default:
                intent.setType("*/*");
                break;
        }
        // Without a title, no EXTRA_TITLE is added.
        if (chooserTitle != null) {
            intent.putExtra(Intent.EXTRA_TITLE, chooserTitle);
        }
        // The read grant lets the receiving app open the content URIs. NEW_TASK allows the intent
        // to be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent = intent;
        return this;
    }

    /** The intent made by build(); null before build() is called. */
    public Intent getShareIntent() {
        return shareIntent;
    }
}

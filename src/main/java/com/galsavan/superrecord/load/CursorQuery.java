/*
 * Describes a content query by its uri, columns, filter with arguments, and sort order.
 */
package com.galsavan.superrecord.load;

import android.net.Uri;

public interface CursorQuery {
    String[] getProjection();
    String getSelection();
    String[] getSelectionArgs();
    String getSortOrder();
    Uri getUri();
}

/*
 * Fixes the filter and ordering for media queries and leaves the columns, uri and typed result
 * delivery to subclasses.
 */
package com.galsavan.superrecord.load;

// Selects only non-empty media, newest first
public abstract class SizeFilterQuery<T> extends BaseCursorQuery{

    @Override
    public String[] getSelectionArgs() {
        // The 0 is bound to the "?" placeholder of the selection.
        return new String[]{String.valueOf(0)};
    }

    @Override
    public String getSortOrder() {
        return "date_modified DESC";
    }

    @Override
    public String getSelection() {
        return "_size > ?";
    }

    public abstract void onResult(T result);
}

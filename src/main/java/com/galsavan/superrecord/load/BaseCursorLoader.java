/*
 * Configures a CursorLoader from a CursorQuery by copying its uri, columns, selection, arguments
 * and sort order once, at construction.
 */
package com.galsavan.superrecord.load;

import android.content.Context;

import androidx.loader.content.CursorLoader;

public class BaseCursorLoader extends CursorLoader {

    public BaseCursorLoader(Context context, CursorQuery callback){
        super(context);
        setProjection(callback.getProjection());
        setUri(callback.getUri());
        setSelection(callback.getSelection());
        setSelectionArgs(callback.getSelectionArgs());
        setSortOrder(callback.getSortOrder());
    }
}

/*
 * Adds result callbacks to CursorQuery: subclasses must handle the loaded cursor, and the reset
 * callback does nothing unless overridden.
 */
package com.galsavan.superrecord.load;

import android.database.Cursor;

import androidx.loader.content.Loader;

public abstract class BaseCursorQuery implements CursorQuery {

    public void onReset(){}

    public abstract void onDataLoaded(Loader<Cursor> loader, Cursor data);
}

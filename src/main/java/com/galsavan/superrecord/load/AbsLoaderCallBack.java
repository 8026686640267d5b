/*
 * Adapts a BaseCursorQuery to the loader callbacks: onCreateLoader builds a BaseCursorLoader from
 * the query, onLoadFinished hands the cursor to the query and then destroys the loader, and
 * onLoaderReset forwards to the query's onReset. The context is held weakly, so a cleared
 * reference skips the destroy step and gives the new loader a null context.
 */
package com.galsavan.superrecord.load;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;

public abstract class AbsLoaderCallBack implements LoaderManager.LoaderCallbacks<Cursor>{

    private WeakReference<Context> contextRef;

    private BaseCursorQuery callback;

    private int loaderId;

    public AbsLoaderCallBack(Context context, BaseCursorQuery callback){
        contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    // Releases the loader once its result has been delivered
    private void destroyLoader(){
        // Any failure, such as a context that is not a FragmentActivity failing the cast, is
        // caught and printed instead of thrown.
        try {
            if (contextRef != null) {
                Context context = contextRef.get();
                if (context != null) {
                    ((FragmentActivity)context).getSupportLoaderManager()
                            .destroyLoader(loaderId);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The query handles the data before the loader is destroyed.
        callback.onDataLoaded(loader, data);
        destroyLoader();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Remembered so destroyLoader releases this same loader.
        loaderId = id;
        return new BaseCursorLoader(contextRef.get(), callback);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        callback.onReset();
    }
}
